/*
 * Takes a lifecycle owner and a view model from two providers and writes them into UncImpl, owner
 * first. Each injectMembers call asks both providers again, so repeated injection can replace the
 * view model that UncImpl's setup compares by identity.
 */
package ru.telvolin.push.unc;

import androidx.lifecycle.LifecycleOwner;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.unc.presentation.UncViewModel;

/**
 * Assigns UncImpl's two fields directly, so they must stay non-private.
 */
public final class UncImpl_MembersInjector implements MembersInjector<UncImpl> {
  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<UncViewModel> viewModelProvider;

  public UncImpl_MembersInjector(Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<UncViewModel> viewModelProvider) {
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<UncImpl> create(Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<UncViewModel> viewModelProvider) {
    return new UncImpl_MembersInjector(lifecycleOwnerProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(UncImpl instance) {
    // If the owner's provider throws, the view model is left unset.
    injectLifecycleOwner(instance, lifecycleOwnerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectLifecycleOwner(UncImpl instance, LifecycleOwner lifecycleOwner) {
    instance.lifecycleOwner = lifecycleOwner;
  }

  /**
   * Once this is written, UncImpl's isInitialized checks on viewModel pass.
   */
  public static void injectViewModel(UncImpl instance, UncViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
