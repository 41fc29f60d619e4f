/*
 * Creates TokensRepositoryImpl instances from six dependencies: preferences, the tokens bundle
 * API, a OneShotWorker, app info, the WorkManager and the uid repository. Each dependency is held
 * as its own provider, so nothing is resolved when the factory is built. get pulls all six values
 * and hands them to newInstance, which passes them by position to the repository constructor.
 * create and the public constructor take the same providers in the same order.
 */
package ru.telvolin.push.repository.token;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.data.network.api.TokensBundleApi;
import ru.telvolin.push.repository.uid.UidRepository;
import ru.telvolin.push.utils.OneShotWorker;
import ru.telvolin.push.utils.PreferencesHelper;

public final class TokensRepositoryImpl_Factory implements Factory<TokensRepositoryImpl> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<TokensBundleApi> tokensBundleApiProvider;

  private final Provider<OneShotWorker> workerProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  public TokensRepositoryImpl_Factory(Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<TokensBundleApi> tokensBundleApiProvider, Provider<OneShotWorker> workerProvider,
      Provider<AppInfo> appInfoProvider, Provider<WorkManager> workManagerProvider,
      Provider<UidRepository> uidRepositoryProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.tokensBundleApiProvider = tokensBundleApiProvider;
    this.workerProvider = workerProvider;
    this.appInfoProvider = appInfoProvider;
    this.workManagerProvider = workManagerProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
  }

  @Override
  public TokensRepositoryImpl get() {
    // Every call resolves all six providers and builds a new repository. All six parameter types
    // differ, so any reordering of these arguments would fail to compile rather than silently swap
    // dependencies.
    return newInstance(preferencesHelperProvider.get(), tokensBundleApiProvider.get(), workerProvider.get(), appInfoProvider.get(), workManagerProvider.get(), uidRepositoryProvider.get());
  }

  public static TokensRepositoryImpl_Factory create(Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<TokensBundleApi> tokensBundleApiProvider, Provider<OneShotWorker> workerProvider,
      Provider<AppInfo> appInfoProvider, Provider<WorkManager> workManagerProvider,
      Provider<UidRepository> uidRepositoryProvider) {
    return new TokensRepositoryImpl_Factory(preferencesHelperProvider, tokensBundleApiProvider, workerProvider, appInfoProvider, workManagerProvider, uidRepositoryProvider);
  }

  public static TokensRepositoryImpl newInstance(PreferencesHelper preferencesHelper,
      TokensBundleApi tokensBundleApi, OneShotWorker worker, AppInfo appInfo,
      WorkManager workManager, UidRepository uidRepository) {
    // The constructor receives the values exactly as given; this factory makes no null checks.
    return new TokensRepositoryImpl(preferencesHelper, tokensBundleApi, worker, appInfo, workManager, uidRepository);
  }
}
