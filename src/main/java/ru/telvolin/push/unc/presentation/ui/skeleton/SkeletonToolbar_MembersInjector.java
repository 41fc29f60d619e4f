/*
 * Fills a SkeletonToolbar's viewModel field: injectMembers takes one UncViewModel from the
 * provider and passes it to the static injectViewModel, which assigns the field.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.unc.presentation.UncViewModel;

public final class SkeletonToolbar_MembersInjector implements MembersInjector<SkeletonToolbar> {
  private final Provider<UncViewModel> viewModelProvider;

  public SkeletonToolbar_MembersInjector(Provider<UncViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SkeletonToolbar> create(
      Provider<UncViewModel> viewModelProvider) {
    return new SkeletonToolbar_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SkeletonToolbar instance) {
    // get() runs on every injection, so whether toolbars share a view model depends on the
    // provider.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(SkeletonToolbar instance, UncViewModel viewModel) {
    // The field must not be private for this assignment to compile.
    instance.viewModel = viewModel;
  }
}
