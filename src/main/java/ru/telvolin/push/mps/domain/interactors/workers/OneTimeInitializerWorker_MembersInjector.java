/*
 * Sets OneTimeInitializerWorker.mpsInitializer from a provider, for worker instances that
 * WorkManager rather than Dagger constructs. injectMembers reads the provider once per call and
 * delegates the write to the static injectMpsInitializer, so component code can use either entry
 * point.
 */
package ru.telvolin.push.mps.domain.interactors.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.mps.service.core.MpsInitializer;

/**
 * Fills mpsInitializer on a worker that WorkManager created.
 */
public final class OneTimeInitializerWorker_MembersInjector implements MembersInjector<OneTimeInitializerWorker> {
  private final Provider<MpsInitializer> mpsInitializerProvider;

  public OneTimeInitializerWorker_MembersInjector(Provider<MpsInitializer> mpsInitializerProvider) {
    this.mpsInitializerProvider = mpsInitializerProvider;
  }

  public static MembersInjector<OneTimeInitializerWorker> create(Provider<MpsInitializer> mpsInitializerProvider) {
    return new OneTimeInitializerWorker_MembersInjector(mpsInitializerProvider);
  }

  @Override
  public void injectMembers(OneTimeInitializerWorker instance) {
    // A provider failure here leaves the field unset, and doWork would then throw on use.
    injectMpsInitializer(instance, mpsInitializerProvider.get());
  }

  public static void injectMpsInitializer(OneTimeInitializerWorker instance, MpsInitializer mpsInitializer) {
    // Calling again replaces the earlier value.
    instance.mpsInitializer = mpsInitializer;
  }
}
