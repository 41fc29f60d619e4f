/*
 * Sets the dependencies of a PeriodicMpsMessagesWorker instance from two providers. Each
 * injectMembers call asks both providers once and hands the values to the two static helpers,
 * which can also be called alone with values the caller already has.
 */
package ru.telvolin.push.mps.domain.interactors.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.mps.domain.repository.MpsRepository;
import ru.telvolin.push.sdk.PushSdkLogger;

/**
 * Fills mpsRepository (a field) and logger (through its setter) on a worker that WorkManager created.
 */
public final class PeriodicMpsMessagesWorker_MembersInjector implements MembersInjector<PeriodicMpsMessagesWorker> {
  private final Provider<MpsRepository> mpsRepositoryProvider;

  private final Provider<PushSdkLogger> loggerProvider;

  public PeriodicMpsMessagesWorker_MembersInjector(Provider<MpsRepository> mpsRepositoryProvider,
      Provider<PushSdkLogger> loggerProvider) {
    this.mpsRepositoryProvider = mpsRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PeriodicMpsMessagesWorker> create(Provider<MpsRepository> mpsRepositoryProvider,
      Provider<PushSdkLogger> loggerProvider) {
    return new PeriodicMpsMessagesWorker_MembersInjector(mpsRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(PeriodicMpsMessagesWorker instance) {
    // The providers are asked again on every call, and the repository is always set before the
    // logger.
    injectMpsRepository(instance, mpsRepositoryProvider.get());
    injectSetLogger(instance, loggerProvider.get());
  }

  public static void injectMpsRepository(PeriodicMpsMessagesWorker instance, MpsRepository mpsRepository) {
    instance.mpsRepository = mpsRepository;
  }

  public static void injectSetLogger(PeriodicMpsMessagesWorker instance, PushSdkLogger logger) {
    // Goes through setLogger rather than a field write, so whatever the worker's setter does runs
    // here.
    instance.setLogger(logger);
  }
}
