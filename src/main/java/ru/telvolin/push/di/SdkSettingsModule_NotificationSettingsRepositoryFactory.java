/*
 * Creates a NotificationSettingsRepository from eight dependencies: a NotificationManagerCompat, a
 * TokensRepository, a NotificationSettingsApi, a OneShotWorker, an AppInfo, a PreferencesHelper, a
 * WorkManager and a UidRepository. Construction only stores the SdkSettingsModule and the
 * providers. Every get() call resolves all eight providers left to right and passes the values to
 * SdkSettingsModule.notificationSettingsRepository through the static helper. A null result from
 * the module is rejected with a NullPointerException. The repository type produced here is one of
 * the inputs of the notification presenter factory.
 */
package ru.telvolin.push.di;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.data.network.api.NotificationSettingsApi;
import ru.telvolin.push.repository.settings.NotificationSettingsRepository;
import ru.telvolin.push.repository.token.TokensRepository;
import ru.telvolin.push.repository.uid.UidRepository;
import ru.telvolin.push.utils.OneShotWorker;
import ru.telvolin.push.utils.PreferencesHelper;

public final class SdkSettingsModule_NotificationSettingsRepositoryFactory implements Factory<NotificationSettingsRepository> {
  /**
   * Unlike the other factories in this package, this one delegates to SdkSettingsModule rather
   * than SdkNotificationModule or SdkBrowserModule.
   */
  private final SdkSettingsModule module;

  /**
   * NotificationManagerCompat is the AndroidX wrapper over the system notification manager; like
   * every other dependency here, it is fetched on each get() call.
   */
  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<TokensRepository> tokensRepositoryProvider;

  private final Provider<NotificationSettingsApi> apiProvider;

  private final Provider<OneShotWorker> workerProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  public SdkSettingsModule_NotificationSettingsRepositoryFactory(SdkSettingsModule module,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<TokensRepository> tokensRepositoryProvider,
      Provider<NotificationSettingsApi> apiProvider, Provider<OneShotWorker> workerProvider,
      Provider<AppInfo> appInfoProvider, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<WorkManager> workManagerProvider, Provider<UidRepository> uidRepositoryProvider) {
    this.module = module;
    this.notificationManagerProvider = notificationManagerProvider;
    this.tokensRepositoryProvider = tokensRepositoryProvider;
    this.apiProvider = apiProvider;
    this.workerProvider = workerProvider;
    this.appInfoProvider = appInfoProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.workManagerProvider = workManagerProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
  }

  @Override
  public NotificationSettingsRepository get() {
    // The eight positional arguments must stay in the module method's parameter order. Each call
    // to get() triggers eight provider lookups before the module is invoked.
    return notificationSettingsRepository(module, notificationManagerProvider.get(), tokensRepositoryProvider.get(), apiProvider.get(), workerProvider.get(), appInfoProvider.get(), preferencesHelperProvider.get(), workManagerProvider.get(), uidRepositoryProvider.get());
  }

  public static SdkSettingsModule_NotificationSettingsRepositoryFactory create(
      SdkSettingsModule module,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<TokensRepository> tokensRepositoryProvider,
      Provider<NotificationSettingsApi> apiProvider, Provider<OneShotWorker> workerProvider,
      Provider<AppInfo> appInfoProvider, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<WorkManager> workManagerProvider, Provider<UidRepository> uidRepositoryProvider) {
    // Same effect as the constructor; no argument is validated.
    return new SdkSettingsModule_NotificationSettingsRepositoryFactory(module, notificationManagerProvider, tokensRepositoryProvider, apiProvider, workerProvider, appInfoProvider, preferencesHelperProvider, workManagerProvider, uidRepositoryProvider);
  }

  public static NotificationSettingsRepository notificationSettingsRepository(
      SdkSettingsModule instance, NotificationManagerCompat notificationManager,
      TokensRepository tokensRepository, NotificationSettingsApi api, OneShotWorker worker,
      AppInfo appInfo, PreferencesHelper preferencesHelper, WorkManager workManager,
      UidRepository uidRepository) {
    // If the module returns null, this throws before any consumer receives the repository.
    return Preconditions.checkNotNullFromProvides(instance.notificationSettingsRepository(notificationManager, tokensRepository, api, worker, appInfo, preferencesHelper, workManager, uidRepository));
  }
}
