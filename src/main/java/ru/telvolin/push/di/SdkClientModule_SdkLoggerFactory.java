/*
 * Dagger factory for the optional logger: get resolves the client and returns
 * SdkClientModule.sdkLogger for it. Unlike the other factories, the static method passes the
 * module's result straight through, because the binding is nullable and null means the client has
 * no logger.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telvolin.push.sdk.PushSdkClient;
import ru.telvolin.push.sdk.PushSdkLogger;

/**
 * Supplies the client logger, which may be null, so no null check is made here.
 */
public final class SdkClientModule_SdkLoggerFactory implements Factory<PushSdkLogger> {
  private final SdkClientModule module;

  private final Provider<PushSdkClient> pushSdkClientProvider;

  public SdkClientModule_SdkLoggerFactory(SdkClientModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public PushSdkLogger get() {
    return sdkLogger(module, pushSdkClientProvider.get());
  }

  public static SdkClientModule_SdkLoggerFactory create(SdkClientModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkClientModule_SdkLoggerFactory(module, pushSdkClientProvider);
  }

  public static PushSdkLogger sdkLogger(SdkClientModule instance, PushSdkClient pushSdkClient) {
    // No checkNotNullFromProvides here, so a null logger reaches consumers as null.
    return instance.sdkLogger(pushSdkClient);
  }
}
