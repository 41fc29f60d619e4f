/*
 * Builds a PreferencesHelper by taking SharedPreferences from its provider and passing them to the
 * module's providePreferencesHelper. get() does this anew on each call, so whether one helper is
 * shared depends on the binding around this factory. The static providePreferencesHelper skips the
 * provider, and checkNotNullFromProvides throws if the module returns null.
 */
package ru.telvolin.push.unc.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.utils.PreferencesHelper;

/**
 * Wraps UncModule.providePreferencesHelper over the "unc" preferences.
 */
public final class UncModule_ProvidePreferencesHelperFactory implements Factory<PreferencesHelper> {
  private final UncModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public UncModule_ProvidePreferencesHelperFactory(UncModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferencesHelper get() {
    return providePreferencesHelper(module, preferencesProvider.get());
  }

  public static UncModule_ProvidePreferencesHelperFactory create(UncModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new UncModule_ProvidePreferencesHelperFactory(module, preferencesProvider);
  }

  public static PreferencesHelper providePreferencesHelper(UncModule instance,
      SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesHelper(preferences));
  }
}
