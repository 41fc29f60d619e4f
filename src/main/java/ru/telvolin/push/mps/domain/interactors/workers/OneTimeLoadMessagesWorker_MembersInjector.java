/*
 * Completes an OneTimeLoadMessagesWorker that was created elsewhere by setting its two
 * dependencies, a PreferencesHelper and a TokensInteractor. The injector keeps one provider for
 * each; injectMembers draws a value from each and routes it through the matching static setter,
 * which assigns the worker field directly. The static setters can also be called on their own to
 * set a single field.
 */
package ru.telvolin.push.mps.domain.interactors.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telvolin.push.data.domain.TokensInteractor;
import ru.telvolin.push.utils.PreferencesHelper;

public final class OneTimeLoadMessagesWorker_MembersInjector implements MembersInjector<OneTimeLoadMessagesWorker> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<TokensInteractor> tokensInteractorProvider;

  public OneTimeLoadMessagesWorker_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<TokensInteractor> tokensInteractorProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.tokensInteractorProvider = tokensInteractorProvider;
  }

  public static MembersInjector<OneTimeLoadMessagesWorker> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<TokensInteractor> tokensInteractorProvider) {
    return new OneTimeLoadMessagesWorker_MembersInjector(preferencesHelperProvider, tokensInteractorProvider);
  }

  @Override
  public void injectMembers(OneTimeLoadMessagesWorker instance) {
    // Preferences go in before the tokens interactor; the two assignments do not depend on each
    // other.
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
    injectTokensInteractor(instance, tokensInteractorProvider.get());
  }

  public static void injectPreferencesHelper(OneTimeLoadMessagesWorker instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }

  public static void injectTokensInteractor(OneTimeLoadMessagesWorker instance,
      TokensInteractor tokensInteractor) {
    instance.tokensInteractor = tokensInteractor;
  }
}
