/*
 * Gets a Context from its provider and passes it to the module's providesSharedPreferences, once
 * per get() call, so sharing one instance is left to the surrounding binding. The static
 * providesSharedPreferences can be called with a ready module and context, and
 * checkNotNullFromProvides throws if the module returns null.
 */
package ru.telvolin.push.unc.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps UncModule.providesSharedPreferences, the "unc" preferences file.
 */
public final class UncModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final UncModule module;

  private final Provider<Context> contextProvider;

  public UncModule_ProvidesSharedPreferencesFactory(UncModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module, contextProvider.get());
  }

  public static UncModule_ProvidesSharedPreferencesFactory create(UncModule module,
      Provider<Context> contextProvider) {
    return new UncModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providesSharedPreferences(UncModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesSharedPreferences(context));
  }
}
