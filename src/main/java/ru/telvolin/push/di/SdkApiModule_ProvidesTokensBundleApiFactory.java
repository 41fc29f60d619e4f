/*
 * Dagger factory for TokensBundleApi: get resolves the Retrofit and passes it to
 * SdkApiModule.providesTokensBundleApi, and the static method throws NullPointerException if the
 * module returns null. Each call goes back to the module, since nothing is cached here.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.data.network.api.TokensBundleApi;

/**
 * Supplies the TokensBundleApi from the "push_sdk" Retrofit.
 */
public final class SdkApiModule_ProvidesTokensBundleApiFactory implements Factory<TokensBundleApi> {
  private final SdkApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SdkApiModule_ProvidesTokensBundleApiFactory(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TokensBundleApi get() {
    return providesTokensBundleApi(module, retrofitProvider.get());
  }

  public static SdkApiModule_ProvidesTokensBundleApiFactory create(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkApiModule_ProvidesTokensBundleApiFactory(module, retrofitProvider);
  }

  /**
   * Static, so the component can reach the module without an instance of this factory.
   */
  public static TokensBundleApi providesTokensBundleApi(SdkApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesTokensBundleApi(retrofit));
  }
}
