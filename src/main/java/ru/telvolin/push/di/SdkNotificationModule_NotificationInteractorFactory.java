/*
 * Builds a NotificationInteractor from a NotificationRepository, a UidRepository and an AppInfo by
 * delegating to SdkNotificationModule.notificationInteractor. get() resolves the three providers
 * on every call, and the static helper turns a null module result into a NullPointerException.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.repository.NotificationRepository;
import ru.telvolin.push.repository.uid.UidRepository;

public final class SdkNotificationModule_NotificationInteractorFactory implements Factory<NotificationInteractor> {
  private final SdkNotificationModule module;

  /**
   * Supplies the same NotificationRepository type that
   * SdkNotificationModule_NotificationRepositoryFactory produces; it is resolved only inside
   * get().
   */
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  private final Provider<AppInfo> appInfoProvider;

  public SdkNotificationModule_NotificationInteractorFactory(SdkNotificationModule module,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider, Provider<AppInfo> appInfoProvider) {
    this.module = module;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public NotificationInteractor get() {
    // Providers are queried in argument order: repository first, then the UID repository, then app
    // info.
    return notificationInteractor(module, notificationRepositoryProvider.get(), uidRepositoryProvider.get(), appInfoProvider.get());
  }

  public static SdkNotificationModule_NotificationInteractorFactory create(
      SdkNotificationModule module,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<UidRepository> uidRepositoryProvider, Provider<AppInfo> appInfoProvider) {
    // Same effect as calling the constructor; no argument is checked for null here.
    return new SdkNotificationModule_NotificationInteractorFactory(module, notificationRepositoryProvider, uidRepositoryProvider, appInfoProvider);
  }

  public static NotificationInteractor notificationInteractor(SdkNotificationModule instance,
      NotificationRepository notificationRepository, UidRepository uidRepository,
      AppInfo appInfo) {
    // A null return from the module method surfaces as a NullPointerException at this point rather
    // than later in a caller.
    return Preconditions.checkNotNullFromProvides(instance.notificationInteractor(notificationRepository, uidRepository, appInfo));
  }
}
