/*
 * Supplies NotificationManagerCompat from SdkSettingsModule.notificationManager, using a Context
 * read from its provider on every get(). The factory keeps no instance. Whether the same manager
 * comes back each time is up to the module method and any component scope.
 */
package ru.telvolin.push.di;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the NotificationManagerCompat from SdkSettingsModule.
 */
public final class SdkSettingsModule_NotificationManagerFactory implements Factory<NotificationManagerCompat> {
  private final SdkSettingsModule module;

  /**
   * Lazily resolved, so no Context is needed until get() runs.
   */
  private final Provider<Context> contextProvider;

  public SdkSettingsModule_NotificationManagerFactory(SdkSettingsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManagerCompat get() {
    return notificationManager(module, contextProvider.get());
  }

  public static SdkSettingsModule_NotificationManagerFactory create(SdkSettingsModule module, Provider<Context> contextProvider) {
    return new SdkSettingsModule_NotificationManagerFactory(module, contextProvider);
  }

  public static NotificationManagerCompat notificationManager(SdkSettingsModule instance, Context context) {
    // A null manager from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.notificationManager(context));
  }
}
