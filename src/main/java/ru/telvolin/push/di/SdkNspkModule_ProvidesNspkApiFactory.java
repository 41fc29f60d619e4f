/*
 * Produces an NspkApi by passing a Retrofit, read from its provider on every get(), to
 * SdkNspkModule.providesNspkApi. The Retrofit type is unqualified in this class, so which Retrofit
 * arrives is fixed by the component's wiring of this provider.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.data.network.api.NspkApi;

/**
 * Supplies the NspkApi from the "push_sdk" Retrofit.
 */
public final class SdkNspkModule_ProvidesNspkApiFactory implements Factory<NspkApi> {
  private final SdkNspkModule module;

  /**
   * Resolved per get(), so the Retrofit need not exist when the factory is built.
   */
  private final Provider<Retrofit> retrofitProvider;

  public SdkNspkModule_ProvidesNspkApiFactory(SdkNspkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NspkApi get() {
    return providesNspkApi(module, retrofitProvider.get());
  }

  public static SdkNspkModule_ProvidesNspkApiFactory create(SdkNspkModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkNspkModule_ProvidesNspkApiFactory(module, retrofitProvider);
  }

  public static NspkApi providesNspkApi(SdkNspkModule instance, Retrofit retrofit) {
    // A null NspkApi from the module fails here instead of reaching an injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesNspkApi(retrofit));
  }
}
