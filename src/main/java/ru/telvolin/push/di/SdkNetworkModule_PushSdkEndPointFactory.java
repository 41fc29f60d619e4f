/*
 * Dagger factory that builds the Retrofit instance through SdkNetworkModule.pushSdkEndPoint. The
 * Gson converter factory and the Context are resolved eagerly, while the OkHttpClient provider is
 * wrapped in DoubleCheck.lazy, so the module gets a Lazy that creates the client only on first use
 * and then keeps returning that one client. A Retrofit can thus be built without the client being
 * built yet.
 */
package ru.telvolin.push.di;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the "push_sdk" Retrofit; the client is handed to the module lazily.
 */
public final class SdkNetworkModule_PushSdkEndPointFactory implements Factory<Retrofit> {
  private final SdkNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<Context> contextProvider;

  public SdkNetworkModule_PushSdkEndPointFactory(SdkNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    // A new Lazy is made per get, so two Retrofit instances from two calls do not share a client
    // through this wrapper; only a scoped client binding would make them share.
    return pushSdkEndPoint(module, DoubleCheck.lazy(okHttpClientProvider), gsonConverterFactoryProvider.get(), contextProvider.get());
  }

  public static SdkNetworkModule_PushSdkEndPointFactory create(SdkNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<Context> contextProvider) {
    return new SdkNetworkModule_PushSdkEndPointFactory(module, okHttpClientProvider, gsonConverterFactoryProvider, contextProvider);
  }

  public static Retrofit pushSdkEndPoint(SdkNetworkModule instance, Lazy<OkHttpClient> okHttpClient, GsonConverterFactory gsonConverterFactory, Context context) {
    // Null-checked like the other provides methods, so a null Retrofit fails here rather than
    // later in the API factories that consume it.
    return Preconditions.checkNotNullFromProvides(instance.pushSdkEndPoint(okHttpClient, gsonConverterFactory, context));
  }
}
