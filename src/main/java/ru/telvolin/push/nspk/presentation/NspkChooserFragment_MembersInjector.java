/*
 * Supplies the chooser fragment's image loader for Dagger. create wraps a provider, and each
 * injectMembers call asks it for a value and hands that to the static setter, which can also be
 * called on its own.
 */
package ru.telvolin.push.nspk.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.utils.image.ImageLoader;

public final class NspkChooserFragment_MembersInjector implements MembersInjector<NspkChooserFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public NspkChooserFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<NspkChooserFragment> create(
      Provider<ImageLoader> imageLoaderProvider) {
    return new NspkChooserFragment_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(NspkChooserFragment instance) {
    // A fresh get() runs on every injection, so whether fragments share one loader depends on the
    // provider's scope.
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(NspkChooserFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
