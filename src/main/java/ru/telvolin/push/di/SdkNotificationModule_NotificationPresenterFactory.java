/*
 * Builds the notification presenter, typed NotificationContract.NotificationPresenter over
 * NotificationContract.PushNotification, by passing six dependencies to
 * SdkNotificationModule.notificationPresenter. The constructor only stores the module and the
 * providers. get() resolves every provider in declared order, and the static helper calls the
 * module and rejects a null result. Among its inputs are the NotificationInteractor type built by
 * the interactor factory and a UidRepository, which that factory also consumes.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.CommandProcessor;
import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.data.domain.TokensInteractor;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.presentation.notification.presenter.NotificationContract;
import ru.telvolin.push.repository.settings.NotificationSettingsRepository;
import ru.telvolin.push.repository.uid.UidRepository;

/**
 * The module method's return type must be assignable to this generic type, since get() returns
 * that method's result unchanged.
 */
public final class SdkNotificationModule_NotificationPresenterFactory implements Factory<NotificationContract.NotificationPresenter<NotificationContract.PushNotification>> {
  private final SdkNotificationModule module;

  /**
   * The settings repository comes first in every parameter list of this class. The constructor,
   * create, get and the static helper must keep the six dependencies in the same order, because
   * they are passed by position.
   */
  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<NotificationInteractor> interactorProvider;

  private final Provider<TokensInteractor> tokensInteractorProvider;

  private final Provider<PushSdkEventPublisher> eventPublisherProvider;

  private final Provider<CommandProcessor> commandProcessorProvider;

  private final Provider<UidRepository> uidRepositoryProvider;

  public SdkNotificationModule_NotificationPresenterFactory(SdkNotificationModule module,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<NotificationInteractor> interactorProvider,
      Provider<TokensInteractor> tokensInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<UidRepository> uidRepositoryProvider) {
    this.module = module;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.interactorProvider = interactorProvider;
    this.tokensInteractorProvider = tokensInteractorProvider;
    this.eventPublisherProvider = eventPublisherProvider;
    this.commandProcessorProvider = commandProcessorProvider;
    this.uidRepositoryProvider = uidRepositoryProvider;
  }

  @Override
  public NotificationContract.NotificationPresenter<NotificationContract.PushNotification> get() {
    // Six provider lookups happen on each call, left to right, before the module method runs; if
    // any provider throws, the module is never called.
    return notificationPresenter(module, notificationSettingsRepositoryProvider.get(), interactorProvider.get(), tokensInteractorProvider.get(), eventPublisherProvider.get(), commandProcessorProvider.get(), uidRepositoryProvider.get());
  }

  public static SdkNotificationModule_NotificationPresenterFactory create(
      SdkNotificationModule module,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<NotificationInteractor> interactorProvider,
      Provider<TokensInteractor> tokensInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<UidRepository> uidRepositoryProvider) {
    return new SdkNotificationModule_NotificationPresenterFactory(module, notificationSettingsRepositoryProvider, interactorProvider, tokensInteractorProvider, eventPublisherProvider, commandProcessorProvider, uidRepositoryProvider);
  }

  public static NotificationContract.NotificationPresenter<NotificationContract.PushNotification> notificationPresenter(
      SdkNotificationModule instance,
      NotificationSettingsRepository notificationSettingsRepository,
      NotificationInteractor interactor, TokensInteractor tokensInteractor,
      PushSdkEventPublisher eventPublisher, CommandProcessor commandProcessor,
      UidRepository uidRepository) {
    // Throws a NullPointerException when the module returns null, so callers of get() can rely on
    // a non-null presenter.
    return Preconditions.checkNotNullFromProvides(instance.notificationPresenter(notificationSettingsRepository, interactor, tokensInteractor, eventPublisher, commandProcessor, uidRepository));
  }
}
