/*
 * Builds SdkPresenterImpl objects for Dagger from three dependencies: a NotificationInteractor, a
 * PushSdkEventPublisher and a PushSdkClient. The factory holds one provider per dependency; get
 * resolves all three and passes them to newInstance, which calls the presenter's constructor.
 * create is the static way to make a factory, and newInstance lets callers build a presenter from
 * values they already have.
 */
package ru.telvolin.push.presentation.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.sdk.PushSdkClient;

public final class SdkPresenterImpl_Factory implements Factory<SdkPresenterImpl> {
  private final Provider<NotificationInteractor> notificationInteractorProvider;

  private final Provider<PushSdkEventPublisher> eventPublisherProvider;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  public SdkPresenterImpl_Factory(Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<PushSdkClient> pushSdkClientProvider) {
    this.notificationInteractorProvider = notificationInteractorProvider;
    this.eventPublisherProvider = eventPublisherProvider;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public SdkPresenterImpl get() {
    // Arguments are resolved left to right, so the interactor is requested first and the client
    // last; each get call yields a new presenter.
    return newInstance(notificationInteractorProvider.get(), eventPublisherProvider.get(), pushSdkClientProvider.get());
  }

  public static SdkPresenterImpl_Factory create(
      Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkPresenterImpl_Factory(notificationInteractorProvider, eventPublisherProvider, pushSdkClientProvider);
  }

  public static SdkPresenterImpl newInstance(NotificationInteractor notificationInteractor,
      PushSdkEventPublisher eventPublisher, PushSdkClient pushSdkClient) {
    return new SdkPresenterImpl(notificationInteractor, eventPublisher, pushSdkClient);
  }
}
