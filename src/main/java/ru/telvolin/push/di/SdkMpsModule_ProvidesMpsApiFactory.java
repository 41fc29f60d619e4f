/*
 * Dagger factory for MpsApi: get resolves the Retrofit and hands it to
 * SdkMpsModule.providesMpsApi, and the static method throws NullPointerException if the module
 * returns null. Each call goes back to the module.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.mps.data.network.api.MpsApi;

/**
 * Supplies the MPS Retrofit API from SdkMpsModule.
 */
public final class SdkMpsModule_ProvidesMpsApiFactory implements Factory<MpsApi> {
  private final SdkMpsModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SdkMpsModule_ProvidesMpsApiFactory(SdkMpsModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MpsApi get() {
    return providesMpsApi(module, retrofitProvider.get());
  }

  public static SdkMpsModule_ProvidesMpsApiFactory create(SdkMpsModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkMpsModule_ProvidesMpsApiFactory(module, retrofitProvider);
  }

  public static MpsApi providesMpsApi(SdkMpsModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesMpsApi(retrofit));
  }
}
