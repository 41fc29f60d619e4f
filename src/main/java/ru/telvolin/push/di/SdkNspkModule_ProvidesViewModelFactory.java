/*
 * Produces an NspkViewModel by handing SdkNspkModule.providesViewModel a ViewModelStoreOwner, a
 * NotificationInteractor, an NspkRepository and a PushSdkEventPublisher. All four are fetched from
 * providers when get() runs. The owner is an argument, so the result can vary with whichever owner
 * the component supplies at that moment. The factory keeps nothing between calls.
 */
package ru.telvolin.push.di;

import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.NotificationInteractor;
import ru.telvolin.push.metrica.PushSdkEventPublisher;
import ru.telvolin.push.nspk.domain.NspkRepository;
import ru.telvolin.push.nspk.presentation.NspkViewModel;

/**
 * Supplies the owner's NspkViewModel from SdkNspkModule.providesViewModel.
 */
public final class SdkNspkModule_ProvidesViewModelFactory implements Factory<NspkViewModel> {
  private final SdkNspkModule module;

  /**
   * Resolved per get(), so the factory can be built before any owner exists, but get() needs one
   * to be available.
   */
  private final Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider;

  private final Provider<NotificationInteractor> notificationInteractorProvider;

  /**
   * The NspkRepository type that SdkNspkModule_ProvidesNspkRepositoryFactory builds.
   */
  private final Provider<NspkRepository> nspkRepositoryProvider;

  /**
   * Takes the publisher interface, whose setListener and onPushSdkEvent connect SDK events to a
   * host listener.
   */
  private final Provider<PushSdkEventPublisher> eventPublisherProvider;

  public SdkNspkModule_ProvidesViewModelFactory(SdkNspkModule module, Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider, Provider<NotificationInteractor> notificationInteractorProvider, Provider<NspkRepository> nspkRepositoryProvider, Provider<PushSdkEventPublisher> eventPublisherProvider) {
    this.module = module;
    this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
    this.notificationInteractorProvider = notificationInteractorProvider;
    this.nspkRepositoryProvider = nspkRepositoryProvider;
    this.eventPublisherProvider = eventPublisherProvider;
  }

  @Override
  public NspkViewModel get() {
    // Providers are read in parameter order, owner first. A failure stops the call before the
    // module is invoked.
    return providesViewModel(module, viewModelStoreOwnerProvider.get(), notificationInteractorProvider.get(), nspkRepositoryProvider.get(), eventPublisherProvider.get());
  }

  public static SdkNspkModule_ProvidesViewModelFactory create(SdkNspkModule module, Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider, Provider<NotificationInteractor> notificationInteractorProvider, Provider<NspkRepository> nspkRepositoryProvider, Provider<PushSdkEventPublisher> eventPublisherProvider) {
    return new SdkNspkModule_ProvidesViewModelFactory(module, viewModelStoreOwnerProvider, notificationInteractorProvider, nspkRepositoryProvider, eventPublisherProvider);
  }

  public static NspkViewModel providesViewModel(SdkNspkModule instance, ViewModelStoreOwner viewModelStoreOwner, NotificationInteractor notificationInteractor, NspkRepository nspkRepository, PushSdkEventPublisher eventPublisher) {
    // A null view model from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.providesViewModel(viewModelStoreOwner, notificationInteractor, nspkRepository, eventPublisher));
  }
}
