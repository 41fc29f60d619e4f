/*
 * Gives an existing ScreenOnReceiver its WorkManager: injectMembers fetches one from the provider
 * and passes it to the static injectWorkManager, which stores it in the receiver's field.
 */
package ru.telvolin.push.mps.domain.interactors.receivers;

import androidx.work.WorkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScreenOnReceiver_MembersInjector implements MembersInjector<ScreenOnReceiver> {
  private final Provider<WorkManager> workManagerProvider;

  public ScreenOnReceiver_MembersInjector(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  public static MembersInjector<ScreenOnReceiver> create(Provider<WorkManager> workManagerProvider) {
    return new ScreenOnReceiver_MembersInjector(workManagerProvider);
  }

  @Override
  public void injectMembers(ScreenOnReceiver instance) {
    // The provider is asked anew for every receiver injected, rather than once when this injector
    // is built.
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectWorkManager(ScreenOnReceiver instance, WorkManager workManager) {
    instance.workManager = workManager;
  }
}
