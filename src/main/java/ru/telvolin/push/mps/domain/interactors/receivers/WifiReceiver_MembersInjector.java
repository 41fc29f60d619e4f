/*
 * Injects a WorkManager into an already created WifiReceiver: injectMembers obtains it from the
 * stored provider and the static injectWorkManager writes it straight into the receiver's field.
 */
package ru.telvolin.push.mps.domain.interactors.receivers;

import androidx.work.WorkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiReceiver_MembersInjector implements MembersInjector<WifiReceiver> {
  private final Provider<WorkManager> workManagerProvider;

  public WifiReceiver_MembersInjector(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  public static MembersInjector<WifiReceiver> create(Provider<WorkManager> workManagerProvider) {
    return new WifiReceiver_MembersInjector(workManagerProvider);
  }

  @Override
  public void injectMembers(WifiReceiver instance) {
    // Nothing is checked for null here; whatever the provider returns is assigned as is.
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectWorkManager(WifiReceiver instance, WorkManager workManager) {
    instance.workManager = workManager;
  }
}
