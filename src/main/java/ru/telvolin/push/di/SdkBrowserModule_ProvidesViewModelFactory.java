/*
 * Supplies a BrowserViewModel on demand as a Dagger Factory, which is itself a javax.inject
 * Provider. Each get() call pulls a ViewModelStoreOwner, a NotificationInteractor, a
 * PushSdkEventPublisher and a PushSdkClient from their providers. It hands them to
 * SdkBrowserModule.providesViewModel through the static helper, which rejects a null result.
 */
package ru.telvolin.push.di;

import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.presentation.browser.BrowserViewModel;
import ru.telvolin.push.sdk.PushSdkClient;

public final class SdkBrowserModule_ProvidesViewModelFactory implements Factory<BrowserViewModel> {
  /**
   * Module instance whose providesViewModel builds the view model; it is only held here and is not
   * called until get().
   */
  private final SdkBrowserModule module;

  /**
   * Providers are stored rather than resolved in the constructor, so each dependency is looked up
   * only when get() runs, once per call.
   */
  private final Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider;

  private final Provider<NotificationInteractor> notificationInteractorProvider;

  private final Provider<PushSdkEventPublisher> eventPublisherProvider;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  public SdkBrowserModule_ProvidesViewModelFactory(SdkBrowserModule module,
      Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider,
      Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<PushSdkClient> pushSdkClientProvider) {
    this.module = module;
    this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
    this.notificationInteractorProvider = notificationInteractorProvider;
    this.eventPublisherProvider = eventPublisherProvider;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public BrowserViewModel get() {
    // Java evaluates arguments left to right, so the four providers are queried in this fixed
    // order before the module is called. A null provider passed to the constructor fails here, not
    // earlier.
    return providesViewModel(module, viewModelStoreOwnerProvider.get(), notificationInteractorProvider.get(), eventPublisherProvider.get(), pushSdkClientProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same five arguments in the same order.
   */
  public static SdkBrowserModule_ProvidesViewModelFactory create(SdkBrowserModule module,
      Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider,
      Provider<NotificationInteractor> notificationInteractorProvider,
      Provider<PushSdkEventPublisher> eventPublisherProvider,
      Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkBrowserModule_ProvidesViewModelFactory(module, viewModelStoreOwnerProvider, notificationInteractorProvider, eventPublisherProvider, pushSdkClientProvider);
  }

  public static BrowserViewModel providesViewModel(SdkBrowserModule instance,
      ViewModelStoreOwner viewModelStoreOwner, NotificationInteractor notificationInteractor,
      PushSdkEventPublisher eventPublisher, PushSdkClient pushSdkClient) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
    // never hands out a null BrowserViewModel.
    return Preconditions.checkNotNullFromProvides(instance.providesViewModel(viewModelStoreOwner, notificationInteractor, eventPublisher, pushSdkClient));
  }
}
