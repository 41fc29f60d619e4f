package ru.telvolin.push.utils;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates OneShotWorker over the provided WorkManager; each get() builds a new instance.
 */
public final class OneShotWorker_Factory implements Factory<OneShotWorker> {
  private final Provider<WorkManager> workManagerProvider;

  public OneShotWorker_Factory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public OneShotWorker get() {
    return newInstance(workManagerProvider.get());
  }

  public static OneShotWorker_Factory create(Provider<WorkManager> workManagerProvider) {
    return new OneShotWorker_Factory(workManagerProvider);
  }

  public static OneShotWorker newInstance(WorkManager workManager) {
    return new OneShotWorker(workManager);
  }
}
