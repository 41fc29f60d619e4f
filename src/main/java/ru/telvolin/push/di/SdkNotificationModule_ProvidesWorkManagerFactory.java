/*
 * Supplies WorkManager from SdkNotificationModule.providesWorkManager, using a Context read from
 * its provider on every get(). Nothing is cached here. Whether calls share one WorkManager depends
 * on the module method and on any scope the component places on this binding.
 */
package ru.telvolin.push.di;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the WorkManager from SdkNotificationModule.
 */
public final class SdkNotificationModule_ProvidesWorkManagerFactory implements Factory<WorkManager> {
  private final SdkNotificationModule module;

  private final Provider<Context> contextProvider;

  public SdkNotificationModule_ProvidesWorkManagerFactory(SdkNotificationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    // The Context is fetched anew on each call before the module is invoked.
    return providesWorkManager(module, contextProvider.get());
  }

  public static SdkNotificationModule_ProvidesWorkManagerFactory create(SdkNotificationModule module, Provider<Context> contextProvider) {
    return new SdkNotificationModule_ProvidesWorkManagerFactory(module, contextProvider);
  }

  public static WorkManager providesWorkManager(SdkNotificationModule instance, Context context) {
    // A null WorkManager from the module fails here.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkManager(context));
  }
}
