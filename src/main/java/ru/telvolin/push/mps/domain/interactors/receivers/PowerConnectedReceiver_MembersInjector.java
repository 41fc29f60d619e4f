/*
 * Fills the workManager field of an existing PowerConnectedReceiver: injectMembers asks the
 * provider for a WorkManager and hands it to the static injectWorkManager, which assigns it
 * directly.
 */
package ru.telvolin.push.mps.domain.interactors.receivers;

import androidx.work.WorkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PowerConnectedReceiver_MembersInjector implements MembersInjector<PowerConnectedReceiver> {
  private final Provider<WorkManager> workManagerProvider;

  public PowerConnectedReceiver_MembersInjector(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  public static MembersInjector<PowerConnectedReceiver> create(
      Provider<WorkManager> workManagerProvider) {
    return new PowerConnectedReceiver_MembersInjector(workManagerProvider);
  }

  @Override
  public void injectMembers(PowerConnectedReceiver instance) {
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectWorkManager(PowerConnectedReceiver instance, WorkManager workManager) {
    // Plain field assignment, so the field must stay non-private and visible from this package or
    // this line stops compiling.
    instance.workManager = workManager;
  }
}
