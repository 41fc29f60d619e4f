/*
 * Supplies SharedPreferences opened by SdkNotificationModule.provideSharedPreferences from a
 * Context that is fetched on every get(). SdkNspkModule_ProvidesSharedPreferencesFactory in this
 * package serves SharedPreferences from a different module method. Which one an injection site
 * receives therefore depends on how the component wires the binding.
 */
package ru.telvolin.push.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SDK preferences from SdkNotificationModule.
 */
public final class SdkNotificationModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SdkNotificationModule module;

  /**
   * Read lazily, so building this factory does not require a Context yet.
   */
  private final Provider<Context> contextProvider;

  public SdkNotificationModule_ProvideSharedPreferencesFactory(SdkNotificationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SdkNotificationModule_ProvideSharedPreferencesFactory create(SdkNotificationModule module, Provider<Context> contextProvider) {
    return new SdkNotificationModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(SdkNotificationModule instance, Context context) {
    // A null from the module throws here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(context));
  }
}
