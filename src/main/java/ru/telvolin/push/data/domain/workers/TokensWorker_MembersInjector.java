/*
 * Dagger members injector for TokensWorker: injectMembers pulls uidRepository, tokensBundleApi and
 * preferencesHelper from their providers in that order and writes each through its own static
 * method. TokensWorker reads these lateinit fields only after SdkInjector.inject, and a field left
 * unfilled throws on first read.
 */
package ru.telvolin.push.data.domain.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.network.api.TokensBundleApi;
import ru.telvolin.push.repository.uid.UidRepository;
import ru.telvolin.push.utils.PreferencesHelper;

/**
 * Fills uidRepository, tokensBundleApi and preferencesHelper on a worker that WorkManager created.
 */
public final class TokensWorker_MembersInjector implements MembersInjector<TokensWorker> {
  /**
   * Providers are kept instead of values, so each worker gets whatever the provider's scope yields
   * at injection time.
   */
  private final Provider<UidRepository> uidRepositoryProvider;

  private final Provider<TokensBundleApi> tokensBundleApiProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public TokensWorker_MembersInjector(Provider<UidRepository> uidRepositoryProvider,
      Provider<TokensBundleApi> tokensBundleApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.uidRepositoryProvider = uidRepositoryProvider;
    this.tokensBundleApiProvider = tokensBundleApiProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<TokensWorker> create(Provider<UidRepository> uidRepositoryProvider,
      Provider<TokensBundleApi> tokensBundleApiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new TokensWorker_MembersInjector(uidRepositoryProvider, tokensBundleApiProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(TokensWorker instance) {
    // A provider that throws stops injection, leaving the later fields unset.
    injectUidRepository(instance, uidRepositoryProvider.get());
    injectTokensBundleApi(instance, tokensBundleApiProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  /**
   * The static setters let a caller that already holds the values fill a worker without building
   * an injector; each one is a plain field write.
   */
  public static void injectUidRepository(TokensWorker instance, UidRepository uidRepository) {
    instance.uidRepository = uidRepository;
  }

  public static void injectTokensBundleApi(TokensWorker instance, TokensBundleApi tokensBundleApi) {
    instance.tokensBundleApi = tokensBundleApi;
  }

  public static void injectPreferencesHelper(TokensWorker instance, PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
