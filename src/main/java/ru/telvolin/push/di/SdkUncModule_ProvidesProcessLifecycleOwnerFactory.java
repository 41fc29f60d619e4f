/*
 * Returns the LifecycleOwner from SdkUncModule.providesProcessLifecycleOwner, which the module
 * obtains from ProcessLifecycleOwner. This factory does no caching. The @Singleton on the module
 * method takes effect only where the component caches this factory's output.
 */
package ru.telvolin.push.di;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the process lifecycle owner from SdkUncModule.
 */
public final class SdkUncModule_ProvidesProcessLifecycleOwnerFactory implements Factory<LifecycleOwner> {
  private final SdkUncModule module;

  public SdkUncModule_ProvidesProcessLifecycleOwnerFactory(SdkUncModule module) {
    this.module = module;
  }

  @Override
  public LifecycleOwner get() {
    return providesProcessLifecycleOwner(module);
  }

  public static SdkUncModule_ProvidesProcessLifecycleOwnerFactory create(SdkUncModule module) {
    return new SdkUncModule_ProvidesProcessLifecycleOwnerFactory(module);
  }

  public static LifecycleOwner providesProcessLifecycleOwner(SdkUncModule instance) {
    // A null owner from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.providesProcessLifecycleOwner());
  }
}
