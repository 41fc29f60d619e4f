/*
 * Dagger factory for TokensInteractorImpl: create wraps the repository provider, get pulls a
 * repository from it and passes it to newInstance, and newInstance calls the constructor.
 */
package ru.telvolin.push.data.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telvolin.push.repository.token.TokensRepository;

/**
 * Creates TokensInteractorImpl from its repository; each get() builds a new instance.
 */
public final class TokensInteractorImpl_Factory implements Factory<TokensInteractorImpl> {
  private final Provider<TokensRepository> tokensRepositoryProvider;

  public TokensInteractorImpl_Factory(Provider<TokensRepository> tokensRepositoryProvider) {
    this.tokensRepositoryProvider = tokensRepositoryProvider;
  }

  @Override
  public TokensInteractorImpl get() {
    // The provider is asked on every call, so how that provider is scoped decides whether
    // instances share one repository.
    return newInstance(tokensRepositoryProvider.get());
  }

  public static TokensInteractorImpl_Factory create(
      Provider<TokensRepository> tokensRepositoryProvider) {
    return new TokensInteractorImpl_Factory(tokensRepositoryProvider);
  }

  public static TokensInteractorImpl newInstance(TokensRepository tokensRepository) {
    return new TokensInteractorImpl(tokensRepository);
  }
}
