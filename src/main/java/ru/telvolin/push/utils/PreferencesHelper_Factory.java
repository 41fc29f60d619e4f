/*
 * Dagger factory for PreferencesHelper: the graph builds it with create, and each get() pulls
 * SharedPreferences from the provider at that moment and hands them to newInstance.
 */
package ru.telvolin.push.utils;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates PreferencesHelper over the provided preferences; each get() builds a new instance.
 */
public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesHelper_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferencesHelper get() {
    return newInstance(preferencesProvider.get());
  }

  public static PreferencesHelper_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesHelper_Factory(preferencesProvider);
  }

  /**
   * Static entry point that skips the provider when the preferences are already at hand.
   */
  public static PreferencesHelper newInstance(SharedPreferences preferences) {
    return new PreferencesHelper(preferences);
  }
}
