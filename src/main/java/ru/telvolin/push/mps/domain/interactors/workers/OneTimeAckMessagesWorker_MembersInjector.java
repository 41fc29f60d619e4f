/*
 * Assigns OneTimeAckMessagesWorker's lateinit tokensInteractor and mpsApi. The worker is
 * constructed by WorkManager, not by Dagger, so its fields are filled after creation.
 * injectMembers pulls each value from its provider and writes it through the static helpers. The
 * worker calls SdkInjector.inject(this) before it reads either field.
 */
package ru.telvolin.push.mps.domain.interactors.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.TokensInteractor;
import ru.telvolin.push.mps.data.network.api.MpsApi;

/**
 * Fills tokensInteractor and mpsApi on a worker that WorkManager created.
 */
public final class OneTimeAckMessagesWorker_MembersInjector implements MembersInjector<OneTimeAckMessagesWorker> {
  /**
   * Read on every injectMembers, so each injected worker gets whatever the binding supplies at
   * that time.
   */
  private final Provider<TokensInteractor> tokensInteractorProvider;

  private final Provider<MpsApi> mpsApiProvider;

  public OneTimeAckMessagesWorker_MembersInjector(Provider<TokensInteractor> tokensInteractorProvider,
      Provider<MpsApi> mpsApiProvider) {
    this.tokensInteractorProvider = tokensInteractorProvider;
    this.mpsApiProvider = mpsApiProvider;
  }

  public static MembersInjector<OneTimeAckMessagesWorker> create(Provider<TokensInteractor> tokensInteractorProvider,
      Provider<MpsApi> mpsApiProvider) {
    return new OneTimeAckMessagesWorker_MembersInjector(tokensInteractorProvider, mpsApiProvider);
  }

  @Override
  public void injectMembers(OneTimeAckMessagesWorker instance) {
    // Tokens interactor first, then API. If the first provider throws, mpsApi stays unset and the
    // worker would throw on reading it.
    injectTokensInteractor(instance, tokensInteractorProvider.get());
    injectMpsApi(instance, mpsApiProvider.get());
  }

  /**
   * Writes the field directly, which works because a Kotlin lateinit property exposes its backing
   * field.
   */
  public static void injectTokensInteractor(OneTimeAckMessagesWorker instance, TokensInteractor tokensInteractor) {
    instance.tokensInteractor = tokensInteractor;
  }

  public static void injectMpsApi(OneTimeAckMessagesWorker instance, MpsApi mpsApi) {
    instance.mpsApi = mpsApi;
  }
}
