/*
 * Hands out the OkHttpClient built by SdkNetworkModule.unsafeOkHttpClient through a Dagger
 * Factory. get() calls the static helper with the held module, and the helper passes the module's
 * return value through a null check.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies the @Named("unsafe") OkHttp client from SdkNetworkModule.
 */
public final class SdkNetworkModule_UnsafeOkHttpClientFactory implements Factory<OkHttpClient> {
  private final SdkNetworkModule module;

  public SdkNetworkModule_UnsafeOkHttpClientFactory(SdkNetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return unsafeOkHttpClient(module);
  }

  public static SdkNetworkModule_UnsafeOkHttpClientFactory create(SdkNetworkModule module) {
    return new SdkNetworkModule_UnsafeOkHttpClientFactory(module);
  }

  public static OkHttpClient unsafeOkHttpClient(SdkNetworkModule instance) {
    // A null from the module throws a NullPointerException here instead of reaching an injection
    // site.
    return Preconditions.checkNotNullFromProvides(instance.unsafeOkHttpClient());
  }
}
