/*
 * Dagger members injector with one dependency: injectMembers takes a CallbackApi from the provider
 * and hands it to injectApi.
 */
package ru.telvolin.push.data.domain.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.network.api.CallbackApi;

/**
 * Fills api on a worker that WorkManager created; the field is assigned directly.
 */
public final class PushCallbackWorker_MembersInjector implements MembersInjector<PushCallbackWorker> {
  private final Provider<CallbackApi> apiProvider;

  public PushCallbackWorker_MembersInjector(Provider<CallbackApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PushCallbackWorker> create(Provider<CallbackApi> apiProvider) {
    return new PushCallbackWorker_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PushCallbackWorker instance) {
    // The provider is asked on every injection, so its scope decides whether workers share one
    // api.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(PushCallbackWorker instance, CallbackApi api) {
    instance.api = api;
  }
}
