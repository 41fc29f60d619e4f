/*
 * Dagger members injector that fills three fields of a NotificationReceiver: its event publisher,
 * notification interactor and one-shot worker, each from its own provider. injectMembers draws a
 * value from every provider and routes it through the matching static inject method, which writes
 * the field directly. Those static methods can also be called alone to set a single field without
 * any provider.
 */
package ru.telvolin.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.utils.OneShotWorker;

public final class NotificationReceiver_MembersInjector implements MembersInjector<NotificationReceiver> {
  private final Provider<PushSdkEventPublisher> eventPublisherProvider;

  private final Provider<NotificationInteractor> notificationInteractorProvider;

  private final Provider<OneShotWorker> workerProvider;

  public NotificationReceiver_MembersInjector(Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<OneShotWorker> workerProvider) {
    this.eventPublisherProvider = eventPublisherProvider;
    this.notificationInteractorProvider = notificationInteractorProvider;
    this.workerProvider = workerProvider;
  }

  public static MembersInjector<NotificationReceiver> create(
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<OneShotWorker> workerProvider) {
    return new NotificationReceiver_MembersInjector(eventPublisherProvider, notificationInteractorProvider, workerProvider);
  }

  @Override
  public void injectMembers(NotificationReceiver instance) {
    // Assignments run in this order, and each get() happens just before its assignment, so if a
    // provider throws, the fields before it are already set and the ones after it are not.
    injectEventPublisher(instance, eventPublisherProvider.get());
    injectNotificationInteractor(instance, notificationInteractorProvider.get());
    injectWorker(instance, workerProvider.get());
  }

  public static void injectEventPublisher(NotificationReceiver instance,
      PushSdkEventPublisher eventPublisher) {
    instance.eventPublisher = eventPublisher;
  }

  public static void injectNotificationInteractor(NotificationReceiver instance,
      NotificationInteractor notificationInteractor) {
    instance.notificationInteractor = notificationInteractor;
  }

  public static void injectWorker(NotificationReceiver instance, OneShotWorker worker) {
    instance.worker = worker;
  }
}
