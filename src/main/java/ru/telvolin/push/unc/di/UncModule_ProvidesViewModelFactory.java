/*
 * Turns the module method UncModule.providesViewModel into a Dagger Factory for UncViewModel. The
 * factory holds the module instance plus providers for the client, repository,
 * ViewModelStoreOwner, preferences and image loader. get resolves the five providers, then the
 * static providesViewModel delegates to the module and rejects a null result. Unlike the
 * constructor-based factories, the view model is built by the module method, not by a constructor
 * call here.
 */
package ru.telvolin.push.unc.di;

import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.unc.UncClient;
import ru.telvolin.push.unc.domain.repository.UncRepository;
import ru.telvolin.push.unc.presentation.UncViewModel;
import ru.telvolin.push.utils.PreferencesHelper;
import ru.telvolin.push.utils.image.ImageLoader;

public final class UncModule_ProvidesViewModelFactory implements Factory<UncViewModel> {
  /**
   * Kept as a concrete instance, not a provider, because the static providesViewModel needs it as
   * the target of the module call.
   */
  private final UncModule module;

  private final Provider<UncClient> uncClientProvider;

  private final Provider<UncRepository> repositoryProvider;

  private final Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public UncModule_ProvidesViewModelFactory(UncModule module, Provider<UncClient> uncClientProvider,
      Provider<UncRepository> repositoryProvider,
      Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.module = module;
    this.uncClientProvider = uncClientProvider;
    this.repositoryProvider = repositoryProvider;
    this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public UncViewModel get() {
    // Each get call asks every provider afresh and calls the module method again, so whether the
    // same view model comes back depends on that method.
    return providesViewModel(module, uncClientProvider.get(), repositoryProvider.get(), viewModelStoreOwnerProvider.get(), preferencesHelperProvider.get(), imageLoaderProvider.get());
  }

  public static UncModule_ProvidesViewModelFactory create(UncModule module,
      Provider<UncClient> uncClientProvider, Provider<UncRepository> repositoryProvider,
      Provider<ViewModelStoreOwner> viewModelStoreOwnerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new UncModule_ProvidesViewModelFactory(module, uncClientProvider, repositoryProvider, viewModelStoreOwnerProvider, preferencesHelperProvider, imageLoaderProvider);
  }

  public static UncViewModel providesViewModel(UncModule instance, UncClient uncClient,
      UncRepository repository, ViewModelStoreOwner viewModelStoreOwner,
      PreferencesHelper preferencesHelper, ImageLoader imageLoader) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null view model never reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.providesViewModel(uncClient, repository, viewModelStoreOwner, preferencesHelper, imageLoader));
  }
}
