/*
 * Builds an UncClient by calling SdkUncModule.providesUncClient with the PushSdkClient read from
 * its provider on each get(). The module constructs a new UncClient per call. The @Singleton on
 * that method limits it to one instance only where the component caches this factory's result.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.sdk.PushSdkClient;
import ru.telvolin.push.unc.UncClient;

/**
 * Supplies the feed client from SdkUncModule.providesUncClient.
 */
public final class SdkUncModule_ProvidesUncClientFactory implements Factory<UncClient> {
  private final SdkUncModule module;

  /**
   * Resolved on each get(), so the PushSdkClient is not needed when the factory is constructed.
   */
  private final Provider<PushSdkClient> pushSdkClientProvider;

  public SdkUncModule_ProvidesUncClientFactory(SdkUncModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    this.module = module;
    this.pushSdkClientProvider = pushSdkClientProvider;
  }

  @Override
  public UncClient get() {
    return providesUncClient(module, pushSdkClientProvider.get());
  }

  public static SdkUncModule_ProvidesUncClientFactory create(SdkUncModule module, Provider<PushSdkClient> pushSdkClientProvider) {
    return new SdkUncModule_ProvidesUncClientFactory(module, pushSdkClientProvider);
  }

  public static UncClient providesUncClient(SdkUncModule instance, PushSdkClient pushSdkClient) {
    // A null client from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesUncClient(pushSdkClient));
  }
}
