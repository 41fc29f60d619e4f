/*
 * Dagger factory for NotificationSettingsApi: get resolves the Retrofit and hands it to
 * SdkApiModule.providesNotificationSettingsApi, and the static method rejects a null result with a
 * NullPointerException. The factory holds no instance of its own, so each get yields whatever the
 * module returns for that call.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.data.network.api.NotificationSettingsApi;

/**
 * Supplies the NotificationSettingsApi from the "push_sdk" Retrofit.
 */
public final class SdkApiModule_ProvidesNotificationSettingsApiFactory implements Factory<NotificationSettingsApi> {
  private final SdkApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SdkApiModule_ProvidesNotificationSettingsApiFactory(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationSettingsApi get() {
    // The Retrofit is resolved on each call, so a scoped Retrofit binding is what keeps the APIs
    // on one instance.
    return providesNotificationSettingsApi(module, retrofitProvider.get());
  }

  public static SdkApiModule_ProvidesNotificationSettingsApiFactory create(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkApiModule_ProvidesNotificationSettingsApiFactory(module, retrofitProvider);
  }

  public static NotificationSettingsApi providesNotificationSettingsApi(SdkApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesNotificationSettingsApi(retrofit));
  }
}
