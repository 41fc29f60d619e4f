/*
 * Dagger factory that assembles a UidRepository from five dependencies: an app-name string,
 * preferences, a Context, the UidApi and an AccountManager. get resolves every provider in that
 * order and hands the values to SdkMpsModule.provideUidRepository, and the static method throws
 * NullPointerException on a null result. Nothing is cached here, so each get builds a new
 * repository unless the component scopes the binding.
 */
package ru.telvolin.push.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.network.api.UidApi;
import ru.telvolin.push.repository.uid.UidRepository;

/**
 * Supplies the UidRepository from SdkMpsModule.provideUidRepository.
 */
public final class SdkMpsModule_ProvideUidRepositoryFactory implements Factory<UidRepository> {
  private final SdkMpsModule module;

  /**
   * Typed only as String, so which qualified string arrives is fixed by the component's wiring,
   * not by this class.
   */
  private final Provider<String> appNameProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UidApi> uidApiProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public SdkMpsModule_ProvideUidRepositoryFactory(SdkMpsModule module, Provider<String> appNameProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider, Provider<UidApi> uidApiProvider, Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.appNameProvider = appNameProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.uidApiProvider = uidApiProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public UidRepository get() {
    // Every dependency is resolved here, so a failure in any provider surfaces from this get
    // before the module method runs.
    return provideUidRepository(module, appNameProvider.get(), sharedPreferencesProvider.get(), contextProvider.get(), uidApiProvider.get(), accountManagerProvider.get());
  }

  public static SdkMpsModule_ProvideUidRepositoryFactory create(SdkMpsModule module, Provider<String> appNameProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider, Provider<UidApi> uidApiProvider, Provider<AccountManager> accountManagerProvider) {
    return new SdkMpsModule_ProvideUidRepositoryFactory(module, appNameProvider, sharedPreferencesProvider, contextProvider, uidApiProvider, accountManagerProvider);
  }

  public static UidRepository provideUidRepository(SdkMpsModule instance, String appName, SharedPreferences sharedPreferences, Context context, UidApi uidApi, AccountManager accountManager) {
    // The arguments are passed in the module method's parameter order; two String or two Context
    // parameters would not be told apart by type.
    return Preconditions.checkNotNullFromProvides(instance.provideUidRepository(appName, sharedPreferences, context, uidApi, accountManager));
  }
}
