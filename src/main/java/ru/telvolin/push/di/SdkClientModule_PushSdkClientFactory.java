/*
 * Dagger factory that passes a Context to SdkClientModule.pushSdkClient and null-checks the
 * result. The module falls back to a stub when PushSdk holds no client and declares a non-null
 * return type, so the check never fires as the module stands.
 */
package ru.telvolin.push.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies the SDK client from SdkClientModule.pushSdkClient.
 */
public final class SdkClientModule_PushSdkClientFactory implements Factory<PushSdkClient> {
  private final SdkClientModule module;

  private final Provider<Context> contextProvider;

  public SdkClientModule_PushSdkClientFactory(SdkClientModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PushSdkClient get() {
    // Resolves the Context on each call; the singleton scope lives in the component, not here.
    return pushSdkClient(module, contextProvider.get());
  }

  public static SdkClientModule_PushSdkClientFactory create(SdkClientModule module, Provider<Context> contextProvider) {
    return new SdkClientModule_PushSdkClientFactory(module, contextProvider);
  }

  public static PushSdkClient pushSdkClient(SdkClientModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.pushSdkClient(context));
  }
}
