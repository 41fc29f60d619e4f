/*
 * Dagger factory that creates an MpsInitializer from a Context and the MpsRepository through
 * SdkMpsModule, null-checking the result. get resolves both providers on every call, and since the
 * binding is unscoped each injection point gets its own initializer built on whatever repository
 * the component supplies.
 */
package ru.telvolin.push.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.mps.domain.repository.MpsRepository;
import ru.telvolin.push.mps.service.core.MpsInitializer;

/**
 * Supplies a new MpsInitializer from SdkMpsModule on every call (unscoped).
 */
public final class SdkMpsModule_ProvidesMpsInitializerFactory implements Factory<MpsInitializer> {
  private final SdkMpsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MpsRepository> mpsRepositoryProvider;

  public SdkMpsModule_ProvidesMpsInitializerFactory(SdkMpsModule module, Provider<Context> contextProvider, Provider<MpsRepository> mpsRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mpsRepositoryProvider = mpsRepositoryProvider;
  }

  @Override
  public MpsInitializer get() {
    // Context is resolved before the repository, matching the module method's parameter order.
    return providesMpsInitializer(module, contextProvider.get(), mpsRepositoryProvider.get());
  }

  public static SdkMpsModule_ProvidesMpsInitializerFactory create(SdkMpsModule module, Provider<Context> contextProvider, Provider<MpsRepository> mpsRepositoryProvider) {
    return new SdkMpsModule_ProvidesMpsInitializerFactory(module, contextProvider, mpsRepositoryProvider);
  }

  public static MpsInitializer providesMpsInitializer(SdkMpsModule instance, Context context, MpsRepository mpsRepository) {
    // A null initializer from the module ends here in a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesMpsInitializer(context, mpsRepository));
  }
}
