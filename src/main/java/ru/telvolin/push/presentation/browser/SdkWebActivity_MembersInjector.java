/*
 * Gives the web activity its view model for Dagger. injectMembers takes one value from the
 * provider on each call and assigns it through the static setter, which writes the activity's
 * field directly, so that field cannot be private.
 */
package ru.telvolin.push.presentation.browser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SdkWebActivity_MembersInjector implements MembersInjector<SdkWebActivity> {
  private final Provider<BrowserViewModel> viewModelProvider;

  public SdkWebActivity_MembersInjector(Provider<BrowserViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SdkWebActivity> create(
      Provider<BrowserViewModel> viewModelProvider) {
    return new SdkWebActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SdkWebActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(SdkWebActivity instance, BrowserViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
