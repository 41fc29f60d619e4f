/*
 * Supplies a PushIntentHandler from SdkNotificationModule.pushIntentHandler. That method takes no
 * inputs, so the factory holds only the module. get() and the static helper do the same call.
 */
package ru.telvolin.push.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.telvolin.push.presentation.notification.handler.PushIntentHandler;

/**
 * Supplies the push intent handler from SdkNotificationModule.
 */
public final class SdkNotificationModule_PushIntentHandlerFactory implements Factory<PushIntentHandler> {
  private final SdkNotificationModule module;

  public SdkNotificationModule_PushIntentHandlerFactory(SdkNotificationModule module) {
    this.module = module;
  }

  @Override
  public PushIntentHandler get() {
    return pushIntentHandler(module);
  }

  public static SdkNotificationModule_PushIntentHandlerFactory create(SdkNotificationModule module) {
    return new SdkNotificationModule_PushIntentHandlerFactory(module);
  }

  public static PushIntentHandler pushIntentHandler(SdkNotificationModule instance) {
    // A null handler from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.pushIntentHandler());
  }
}
