/*
 * Dagger factory that builds the MpsRepository from a UidRepository, the MpsApi, WorkManager and
 * preferences through SdkMpsModule.providesMpsRepository. get resolves all four providers in that
 * order on every call and passes them on, and the static method throws NullPointerException on a
 * null result. The repository therefore depends on the UidRepository factory and, through it, on
 * UidApi and AccountManager, so a failure anywhere in that chain surfaces from this get.
 */
package ru.telvolin.push.di;

import android.content.SharedPreferences;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.mps.data.network.api.MpsApi;
import ru.telvolin.push.mps.domain.repository.MpsRepository;
import ru.telvolin.push.repository.uid.UidRepository;

/**
 * Supplies the MpsRepository from SdkMpsModule.providesMpsRepository.
 */
public final class SdkMpsModule_ProvidesMpsRepositoryFactory implements Factory<MpsRepository> {
  private final SdkMpsModule module;

  /**
   * Held as a provider so the UidRepository is only built when get runs.
   */
  private final Provider<UidRepository> uidRepositoryProvider;

  private final Provider<MpsApi> mpsApiProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SdkMpsModule_ProvidesMpsRepositoryFactory(SdkMpsModule module, Provider<UidRepository> uidRepositoryProvider, Provider<MpsApi> mpsApiProvider, Provider<WorkManager> workManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.uidRepositoryProvider = uidRepositoryProvider;
    this.mpsApiProvider = mpsApiProvider;
    this.workManagerProvider = workManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public MpsRepository get() {
    // No caching here: a second get builds a second repository unless the component scopes the
    // binding.
    return providesMpsRepository(module, uidRepositoryProvider.get(), mpsApiProvider.get(), workManagerProvider.get(), sharedPreferencesProvider.get());
  }

  public static SdkMpsModule_ProvidesMpsRepositoryFactory create(SdkMpsModule module, Provider<UidRepository> uidRepositoryProvider, Provider<MpsApi> mpsApiProvider, Provider<WorkManager> workManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SdkMpsModule_ProvidesMpsRepositoryFactory(module, uidRepositoryProvider, mpsApiProvider, workManagerProvider, sharedPreferencesProvider);
  }

  public static MpsRepository providesMpsRepository(SdkMpsModule instance, UidRepository uidRepository, MpsApi mpsApi, WorkManager workManager, SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.providesMpsRepository(uidRepository, mpsApi, workManager, sharedPreferences));
  }
}
