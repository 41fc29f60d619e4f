/*
 * Dagger members injector: injectMembers draws one value from each provider and passes it to the
 * matching static inject method, which writes the worker's field.
 */
package ru.telvolin.push.data.domain.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.network.api.NotificationSettingsApi;
import ru.telvolin.push.utils.PreferencesHelper;

/**
 * Fills api and preferencesHelper on a worker that WorkManager created; both fields are assigned directly.
 */
public final class NotificationSettingsWorker_MembersInjector implements MembersInjector<NotificationSettingsWorker> {
  /**
   * Providers are held instead of values, so each injectMembers call gets fresh or shared values
   * as the providers' scopes decide.
   */
  private final Provider<NotificationSettingsApi> apiProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public NotificationSettingsWorker_MembersInjector(Provider<NotificationSettingsApi> apiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.apiProvider = apiProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<NotificationSettingsWorker> create(Provider<NotificationSettingsApi> apiProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NotificationSettingsWorker_MembersInjector(apiProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(NotificationSettingsWorker instance) {
    // api is set before preferencesHelper, and each provider is queried once per call; a provider
    // that throws leaves the later field unset.
    injectApi(instance, apiProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  /**
   * Static, so that code already holding the value can set the field without a provider-backed
   * injector.
   */
  public static void injectApi(NotificationSettingsWorker instance, NotificationSettingsApi api) {
    instance.api = api;
  }

  public static void injectPreferencesHelper(NotificationSettingsWorker instance, PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
