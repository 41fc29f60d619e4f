/*
 * Supplies an existing UncActivity with its Unc: injectMembers takes one Unc from the provider and
 * the static injectUnc assigns it directly, so that field must stay visible from this package.
 */
package ru.telvolin.push.unc.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.unc.Unc;

public final class UncActivity_MembersInjector implements MembersInjector<UncActivity> {
  private final Provider<Unc> uncProvider;

  public UncActivity_MembersInjector(Provider<Unc> uncProvider) {
    this.uncProvider = uncProvider;
  }

  public static MembersInjector<UncActivity> create(Provider<Unc> uncProvider) {
    return new UncActivity_MembersInjector(uncProvider);
  }

  @Override
  public void injectMembers(UncActivity instance) {
    injectUnc(instance, uncProvider.get());
  }

  public static void injectUnc(UncActivity instance, Unc unc) {
    instance.unc = unc;
  }
}
