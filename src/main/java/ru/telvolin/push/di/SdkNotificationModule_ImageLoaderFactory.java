/*
 * Supplies an ImageLoader by reading a Context from its provider on every get() and handing it to
 * SdkNotificationModule.imageLoader. The static imageLoader helper makes that call and null-checks
 * the result, so it also works without a factory instance.
 */
package ru.telvolin.push.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telvolin.push.utils.image.ImageLoader;

/**
 * Supplies the image loader from SdkNotificationModule.
 */
public final class SdkNotificationModule_ImageLoaderFactory implements Factory<ImageLoader> {
  private final SdkNotificationModule module;

  /**
   * The Context is resolved on each get(), not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  public SdkNotificationModule_ImageLoaderFactory(SdkNotificationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    return imageLoader(module, contextProvider.get());
  }

  public static SdkNotificationModule_ImageLoaderFactory create(SdkNotificationModule module, Provider<Context> contextProvider) {
    return new SdkNotificationModule_ImageLoaderFactory(module, contextProvider);
  }

  public static ImageLoader imageLoader(SdkNotificationModule instance, Context context) {
    // A null result from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.imageLoader(context));
  }
}
