/*
 * Dagger factory for CallbackApi: get takes the Retrofit from its provider and passes it to
 * SdkApiModule.providesCallbackApi, and the static method throws NullPointerException if the
 * module returns null. Nothing is cached here, so each get asks the module again.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.telvolin.push.data.network.api.CallbackApi;

/**
 * Supplies the CallbackApi from the "push_sdk" Retrofit.
 */
public final class SdkApiModule_ProvidesCallbackApiFactory implements Factory<CallbackApi> {
  private final SdkApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SdkApiModule_ProvidesCallbackApiFactory(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CallbackApi get() {
    return providesCallbackApi(module, retrofitProvider.get());
  }

  public static SdkApiModule_ProvidesCallbackApiFactory create(SdkApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SdkApiModule_ProvidesCallbackApiFactory(module, retrofitProvider);
  }

  /**
   * Static, so the component can call the module directly without creating this factory.
   */
  public static CallbackApi providesCallbackApi(SdkApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesCallbackApi(retrofit));
  }
}
