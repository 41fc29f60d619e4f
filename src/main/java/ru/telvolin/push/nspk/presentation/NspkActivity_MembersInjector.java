/*
 * Sets NspkActivity's viewModel field from its provider. injectMembers gets one view model per
 * call, and the static injectViewModel writes it straight into the field, so that field must be
 * visible from this package.
 */
package ru.telvolin.push.nspk.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NspkActivity_MembersInjector implements MembersInjector<NspkActivity> {
  private final Provider<NspkViewModel> viewModelProvider;

  public NspkActivity_MembersInjector(Provider<NspkViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<NspkActivity> create(Provider<NspkViewModel> viewModelProvider) {
    return new NspkActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(NspkActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(NspkActivity instance, NspkViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
