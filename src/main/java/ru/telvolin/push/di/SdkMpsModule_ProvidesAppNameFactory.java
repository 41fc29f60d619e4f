/*
 * Dagger factory for the app-name string: get resolves the client and asks
 * SdkMpsModule.providesAppName for it, and the static method turns a null into a
 * NullPointerException.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.sdk.PushSdkClient;

/**
 * Supplies the @Named("mps") app name from SdkMpsModule.providesAppName.
 */
public final class SdkMpsModule_ProvidesAppNameFactory implements Factory<String> {
  private final SdkMpsModule module;

  /**
   * Resolving the client here means the name comes from whichever client SdkClientModule supplied,
   * real or stub.
   */
  private final Provider<PushSdkClient> pushSdkClientProvider;

  public SdkMpsModule_ProvidesAppNameFactory(SdkMpsModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public String get() {
    return providesAppName(module, pushSdkClientProvider.get());
  }

  public static SdkMpsModule_ProvidesAppNameFactory create(SdkMpsModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkMpsModule_ProvidesAppNameFactory(module, pushSdkClientProvider);
  }

  public static String providesAppName(SdkMpsModule instance, PushSdkClient pushSdkClient) {
    return Preconditions.checkNotNullFromProvides(instance.providesAppName(pushSdkClient));
  }
}
