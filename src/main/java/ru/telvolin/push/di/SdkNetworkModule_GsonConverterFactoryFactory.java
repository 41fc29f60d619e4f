/*
 * Dagger factory with no inputs: get asks SdkNetworkModule for its Gson converter factory and the
 * static method null-checks it. Each call goes back to the module, so whether one converter is
 * shared depends on the module or the component.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the Gson converter from SdkNetworkModule.
 */
public final class SdkNetworkModule_GsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final SdkNetworkModule module;

  public SdkNetworkModule_GsonConverterFactoryFactory(SdkNetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return gsonConverterFactory(module);
  }

  public static SdkNetworkModule_GsonConverterFactoryFactory create(SdkNetworkModule module) {
    return new SdkNetworkModule_GsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory gsonConverterFactory(SdkNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.gsonConverterFactory());
  }
}
