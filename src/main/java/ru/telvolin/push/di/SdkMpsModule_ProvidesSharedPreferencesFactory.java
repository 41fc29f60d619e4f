/*
 * Dagger factory for the preferences from SdkMpsModule: get resolves a Context and asks the module
 * for the SharedPreferences, and the static method turns a null into a NullPointerException.
 */
package ru.telvolin.push.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the @Named("mps") preferences from SdkMpsModule.
 */
public final class SdkMpsModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SdkMpsModule module;

  private final Provider<Context> contextProvider;

  public SdkMpsModule_ProvidesSharedPreferencesFactory(SdkMpsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each call asks the module again; sharing one preferences object depends on the module or the
    // component scope.
    return providesSharedPreferences(module, contextProvider.get());
  }

  public static SdkMpsModule_ProvidesSharedPreferencesFactory create(SdkMpsModule module, Provider<Context> contextProvider) {
    return new SdkMpsModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providesSharedPreferences(SdkMpsModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesSharedPreferences(context));
  }
}
