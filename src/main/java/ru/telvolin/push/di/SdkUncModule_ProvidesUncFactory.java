/*
 * Wraps an UncClient from its provider in the Unc that SdkUncModule.providesUnc returns, which is
 * a new UncImpl on every call. Any sharing comes from the component caching this singleton
 * binding. UncClient is the type SdkUncModule_ProvidesUncClientFactory produces.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.unc.Unc;
import ru.telvolin.push.unc.UncClient;

/**
 * Supplies the feed from SdkUncModule.providesUnc.
 */
public final class SdkUncModule_ProvidesUncFactory implements Factory<Unc> {
  private final SdkUncModule module;

  /**
   * Read per get(), so the UncClient is resolved only when an Unc is requested.
   */
  private final Provider<UncClient> uncClientProvider;

  public SdkUncModule_ProvidesUncFactory(SdkUncModule module, Provider<UncClient> uncClientProvider) {
    this.module = module;
    this.uncClientProvider = uncClientProvider;
  }

  @Override
  public Unc get() {
    return providesUnc(module, uncClientProvider.get());
  }

  public static SdkUncModule_ProvidesUncFactory create(SdkUncModule module, Provider<UncClient> uncClientProvider) {
    return new SdkUncModule_ProvidesUncFactory(module, uncClientProvider);
  }

  public static Unc providesUnc(SdkUncModule instance, UncClient uncClient) {
    // A null Unc from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.providesUnc(uncClient));
  }
}
