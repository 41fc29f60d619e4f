/*
 * Supplies the four injected fields of MpsMessaging. create wraps the providers. injectMembers
 * asks each provider once per call in a fixed order (initializer, repository, uid repository, work
 * manager) and hands the results to the static setters. Each setter can also be called alone to
 * set a single field.
 */
package ru.telvolin.push.mps.service.core;

import dagger.MembersInjector;

import javax.inject.Provider;

import androidx.work.WorkManager;
import ru.telvolin.push.mps.domain.repository.MpsRepository;
import ru.telvolin.push.repository.uid.UidRepository;

/**
 * Fills the four fields of the MpsMessaging singleton; each is assigned directly.
 */
public final class MpsMessaging_MembersInjector implements MembersInjector<MpsMessaging> {
  /**
   * Providers are stored rather than values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<MpsInitializer> mpsInitializerProvider;

  private final Provider<MpsRepository> mpsRepositoryProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  /**
   * WorkManager comes from a provider like the rest, so MpsMessaging gets it only through
   * injection.
   */
  private final Provider<WorkManager> workManagerProvider;

  public MpsMessaging_MembersInjector(Provider<MpsInitializer> mpsInitializerProvider,
      Provider<MpsRepository> mpsRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    this.mpsInitializerProvider = mpsInitializerProvider;
    this.mpsRepositoryProvider = mpsRepositoryProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
    this.workManagerProvider = workManagerProvider;
  }

  public static MembersInjector<MpsMessaging> create(Provider<MpsInitializer> mpsInitializerProvider,
      Provider<MpsRepository> mpsRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    return new MpsMessaging_MembersInjector(mpsInitializerProvider, mpsRepositoryProvider, uidRepositoryProvider, workManagerProvider);
  }

  @Override
  public void injectMembers(MpsMessaging instance) {
    injectMpsInitializer(instance, mpsInitializerProvider.get());
    injectMpsRepository(instance, mpsRepositoryProvider.get());
    injectUidRepository(instance, uidRepositoryProvider.get());
    // workManager is set last; MpsMessaging's init uses it as soon as injection returns.
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectMpsInitializer(MpsMessaging instance, MpsInitializer mpsInitializer) {
    instance.mpsInitializer = mpsInitializer;
  }

  public static void injectMpsRepository(MpsMessaging instance, MpsRepository mpsRepository) {
    instance.mpsRepository = mpsRepository;
  }

  public static void injectUidRepository(MpsMessaging instance, UidRepository uidRepository) {
    instance.uidRepository = uidRepository;
  }

  public static void injectWorkManager(MpsMessaging instance, WorkManager workManager) {
    instance.workManager = workManager;
  }
}
