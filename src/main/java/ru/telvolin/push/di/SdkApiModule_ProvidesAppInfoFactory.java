/*
 * Dagger factory that builds AppInfo by calling SdkApiModule.providesAppInfo with a Context and
 * the PushSdkClient. get pulls both from their providers on every call and caches nothing itself;
 * any scoping comes from the component that wraps this factory. The static providesAppInfo turns a
 * null result from the module into a NullPointerException, so consumers never receive a null
 * AppInfo.
 */
package ru.telvolin.push.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.data.model.AppInfo;
import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies the AppInfo from SdkApiModule.providesAppInfo.
 */
public final class SdkApiModule_ProvidesAppInfoFactory implements Factory<AppInfo> {
  private final SdkApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  /**
   * Providers are stored, not resolved, so nothing is built until get runs.
   */
  public SdkApiModule_ProvidesAppInfoFactory(SdkApiModule module, Provider<Context> contextProvider, Provider<PushSdkClient> pushSdkClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public AppInfo get() {
    return providesAppInfo(module, contextProvider.get(), pushSdkClientProvider.get());
  }

  public static SdkApiModule_ProvidesAppInfoFactory create(SdkApiModule module, Provider<Context> contextProvider, Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkApiModule_ProvidesAppInfoFactory(module, contextProvider, pushSdkClientProvider);
  }

  public static AppInfo providesAppInfo(SdkApiModule instance, Context context, PushSdkClient pushSdkClient) {
    return Preconditions.checkNotNullFromProvides(instance.providesAppInfo(context, pushSdkClient));
  }
}
