/*
 * Writes a Contract.Presenter into RelayActivity's presenter field. injectMembers takes one from
 * the provider on every call, and the static injectPresenter lets a caller assign a presenter it
 * already holds.
 */
package ru.telvolin.push.presentation.relay;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.presentation.ui.Contract;

public final class RelayActivity_MembersInjector implements MembersInjector<RelayActivity> {
  private final Provider<Contract.Presenter> presenterProvider;

  public RelayActivity_MembersInjector(Provider<Contract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RelayActivity> create(Provider<Contract.Presenter> presenterProvider) {
    return new RelayActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RelayActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RelayActivity instance, Contract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
