/*
 * Assembles a NotificationContract.PushNotification by calling
 * SdkNotificationModule.pushNotification with a PushSdkClient, a presenter typed for
 * PushNotification and a PushIntentHandler. Each is pulled from its provider when get() runs. The
 * factory stores no result, so every get() asks the module again. The presenter and handler are
 * shared between notifications only if their own bindings are scoped. PushIntentHandler is also
 * the type that SdkNotificationModule_PushIntentHandlerFactory produces.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.presentation.notification.handler.PushIntentHandler;
import ru.telvolin.push.presentation.notification.presenter.NotificationContract;
import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies a new PushNotification from SdkNotificationModule on every call (unscoped).
 */
public final class SdkNotificationModule_PushNotificationFactory implements Factory<NotificationContract.PushNotification> {
  private final SdkNotificationModule module;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  /**
   * The type parameter ties the presenter to PushNotification, so only a presenter for that
   * notification type fits this slot.
   */
  private final Provider<NotificationContract.NotificationPresenter<NotificationContract.PushNotification>> presenterProvider;

  private final Provider<PushIntentHandler> pushIntentHandlerProvider;

  public SdkNotificationModule_PushNotificationFactory(SdkNotificationModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<NotificationContract.NotificationPresenter<NotificationContract.PushNotification>> presenterProvider, Provider<PushIntentHandler> pushIntentHandlerProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
    this.presenterProvider = presenterProvider;
    this.pushIntentHandlerProvider = pushIntentHandlerProvider;
  }

  @Override
  public NotificationContract.PushNotification get() {
    // Providers are read in parameter order. A failure in an earlier one stops the call before the
    // module runs.
    return pushNotification(module, pushSdkClientProvider.get(), presenterProvider.get(), pushIntentHandlerProvider.get());
  }

  public static SdkNotificationModule_PushNotificationFactory create(SdkNotificationModule module, Provider<PushSdkClient> pushSdkClientProvider, Provider<NotificationContract.NotificationPresenter<NotificationContract.PushNotification>> presenterProvider, Provider<PushIntentHandler> pushIntentHandlerProvider) {
    return new SdkNotificationModule_PushNotificationFactory(module, pushSdkClientProvider, presenterProvider, pushIntentHandlerProvider);
  }

  public static NotificationContract.PushNotification pushNotification(SdkNotificationModule instance, PushSdkClient pushSdkClient, NotificationContract.NotificationPresenter<NotificationContract.PushNotification> presenter, PushIntentHandler pushIntentHandler) {
    // A null PushNotification from the module throws here, so callers always get an instance.
    return Preconditions.checkNotNullFromProvides(instance.pushNotification(pushSdkClient, presenter, pushIntentHandler));
  }
}
