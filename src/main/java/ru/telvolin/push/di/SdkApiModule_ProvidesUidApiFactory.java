/*
 * Dagger factory for UidApi: get resolves the Retrofit and hands it to
 * SdkApiModule.providesUidApi, and the static method throws NullPointerException on a null result.
 * Nothing is cached, so each get asks the module afresh.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.data.network.api.UidApi;

/**
 * Supplies the UidApi from the "push_sdk" Retrofit.
 */
public final class SdkApiModule_ProvidesUidApiFactory implements Factory<UidApi> {
  private final SdkApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SdkApiModule_ProvidesUidApiFactory(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UidApi get() {
    return providesUidApi(module, retrofitProvider.get());
  }

  public static SdkApiModule_ProvidesUidApiFactory create(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkApiModule_ProvidesUidApiFactory(module, retrofitProvider);
  }

  public static UidApi providesUidApi(SdkApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesUidApi(retrofit));
  }
}
