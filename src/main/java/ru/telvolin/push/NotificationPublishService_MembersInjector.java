/*
 * Dagger members injector that sets the pushNotification field of a NotificationPublishService.
 * The factory method wraps a provider. injectMembers takes a value from that provider and passes
 * it to the static injectPushNotification, which assigns the field directly, so that field cannot
 * be private.
 */
package ru.telvolin.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.presentation.notification.presenter.NotificationContract;

public final class NotificationPublishService_MembersInjector implements MembersInjector<NotificationPublishService> {
  private final Provider<NotificationContract.PushNotification> pushNotificationProvider;

  public NotificationPublishService_MembersInjector(
      Provider<NotificationContract.PushNotification> pushNotificationProvider) {
    this.pushNotificationProvider = pushNotificationProvider;
  }

  public static MembersInjector<NotificationPublishService> create(
      Provider<NotificationContract.PushNotification> pushNotificationProvider) {
    return new NotificationPublishService_MembersInjector(pushNotificationProvider);
  }

  @Override
  public void injectMembers(NotificationPublishService instance) {
    // get() runs on every injection, so whether services share one instance depends on how the
    // provider is scoped.
    injectPushNotification(instance, pushNotificationProvider.get());
  }

  public static void injectPushNotification(NotificationPublishService instance,
      NotificationContract.PushNotification pushNotification) {
    instance.pushNotification = pushNotification;
  }
}
