/*
 * Builds an NspkRepository by reading a PushSdkClient, an NspkApi, a Context and a
 * SharedPreferences from their providers on get(). It passes them, in that order, to
 * SdkNspkModule.providesNspkRepository. The SharedPreferences parameter carries no qualifier in
 * this class, so which preferences the repository gets is decided by the component that supplies
 * this provider. NspkRepository is in turn one of the inputs of
 * SdkNspkModule_ProvidesViewModelFactory.
 */
package ru.telvolin.push.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.network.api.NspkApi;
import ru.telvolin.push.nspk.domain.NspkRepository;
import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies the NspkRepository from SdkNspkModule.providesNspkRepository.
 */
public final class SdkNspkModule_ProvidesNspkRepositoryFactory implements Factory<NspkRepository> {
  private final SdkNspkModule module;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  /**
   * An NspkApi provider, the type SdkNspkModule_ProvidesNspkApiFactory serves.
   */
  private final Provider<NspkApi> nspkApiProvider;

  private final Provider<Context> contextProvider;

  /**
   * Unqualified here; the component picks which SharedPreferences binding feeds it.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SdkNspkModule_ProvidesNspkRepositoryFactory(SdkNspkModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<NspkApi> nspkApiProvider, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
    this.nspkApiProvider = nspkApiProvider;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public NspkRepository get() {
    // All four providers are read before the module method runs. If any of them throws, the
    // repository is not built.
    return providesNspkRepository(module, pushSdkClientProvider.get(), nspkApiProvider.get(), contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static SdkNspkModule_ProvidesNspkRepositoryFactory create(SdkNspkModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<NspkApi> nspkApiProvider, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SdkNspkModule_ProvidesNspkRepositoryFactory(module, pushSdkClientProvider, nspkApiProvider, contextProvider, sharedPreferencesProvider);
  }

  public static NspkRepository providesNspkRepository(SdkNspkModule instance, PushSdkClient pushSdkClient, NspkApi nspkApi, Context context, SharedPreferences sharedPreferences) {
    // A null repository from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.providesNspkRepository(pushSdkClient, nspkApi, context, sharedPreferences));
  }
}
