/*
 * Dagger factory that obtains an AccountManager from SdkMpsModule using a Context, and the static
 * method turns a null result into a NullPointerException. Nothing is cached here, so each get asks
 * the module again.
 */
package ru.telvolin.push.di;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the AccountManager from SdkMpsModule.
 */
public final class SdkMpsModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final SdkMpsModule module;

  private final Provider<Context> contextProvider;

  public SdkMpsModule_ProvidesAccountManagerFactory(SdkMpsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // The Context is resolved per call, so the module receives whatever Context the component
    // binds.
    return providesAccountManager(module, contextProvider.get());
  }

  public static SdkMpsModule_ProvidesAccountManagerFactory create(SdkMpsModule module, Provider<Context> contextProvider) {
    return new SdkMpsModule_ProvidesAccountManagerFactory(module, contextProvider);
  }

  public static AccountManager providesAccountManager(SdkMpsModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesAccountManager(context));
  }
}
