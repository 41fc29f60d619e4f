/*
 * Fills the player activity's presenter, push intent handler and image loader for Dagger. create
 * stores one provider per field. injectMembers pulls a value from each provider in the order
 * presenter, handler, loader and passes it to the matching static setter. The setters write the
 * fields directly, so those fields cannot be private.
 */
package ru.telvolin.push.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.presentation.notification.handler.PushIntentHandler;
import ru.telvolin.push.presentation.ui.Contract;
import ru.telvolin.push.utils.image.ImageLoader;

public final class SdkPlayerActivity_MembersInjector implements MembersInjector<SdkPlayerActivity> {
  private final Provider<Contract.Presenter> presenterProvider;

  private final Provider<PushIntentHandler> pushIntentHandlerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public SdkPlayerActivity_MembersInjector(Provider<Contract.Presenter> presenterProvider,
      Provider<PushIntentHandler> pushIntentHandlerProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.presenterProvider = presenterProvider;
    this.pushIntentHandlerProvider = pushIntentHandlerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<SdkPlayerActivity> create(
      Provider<Contract.Presenter> presenterProvider,
      Provider<PushIntentHandler> pushIntentHandlerProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new SdkPlayerActivity_MembersInjector(presenterProvider, pushIntentHandlerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(SdkPlayerActivity instance) {
    // Each get() runs at injection time, so if one provider throws, the fields after it stay
    // unset.
    injectPresenter(instance, presenterProvider.get());
    injectPushIntentHandler(instance, pushIntentHandlerProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  /**
   * No null check is made, so whatever the provider returned, null included, ends up in the field.
   */
  public static void injectPresenter(SdkPlayerActivity instance, Contract.Presenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPushIntentHandler(SdkPlayerActivity instance,
      PushIntentHandler pushIntentHandler) {
    instance.pushIntentHandler = pushIntentHandler;
  }

  public static void injectImageLoader(SdkPlayerActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
