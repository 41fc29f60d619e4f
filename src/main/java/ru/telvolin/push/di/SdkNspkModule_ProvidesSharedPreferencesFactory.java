/*
 * Supplies SharedPreferences from SdkNspkModule.providesSharedPreferences, using a Context read
 * from its provider on every get(). It has the same shape as
 * SdkNotificationModule_ProvideSharedPreferencesFactory but calls a different module method. That
 * lets the component offer two distinct SharedPreferences bindings.
 */
package ru.telvolin.push.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the @Named("nspk") preferences from SdkNspkModule.
 */
public final class SdkNspkModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SdkNspkModule module;

  /**
   * The Context is fetched on each get(), not at construction.
   */
  private final Provider<Context> contextProvider;

  public SdkNspkModule_ProvidesSharedPreferencesFactory(SdkNspkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module, contextProvider.get());
  }

  public static SdkNspkModule_ProvidesSharedPreferencesFactory create(SdkNspkModule module, Provider<Context> contextProvider) {
    return new SdkNspkModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providesSharedPreferences(SdkNspkModule instance, Context context) {
    // A null result from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesSharedPreferences(context));
  }
}
