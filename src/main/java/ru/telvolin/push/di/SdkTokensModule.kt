/*
 * Binds TokensRepositoryImpl and TokensInteractorImpl to their interfaces as singletons. Every
 * injection of TokensRepository or TokensInteractor within one component therefore shares a single
 * instance. OneTimeAckMessagesWorker reads its fallback MPS token through that TokensInteractor.
 */
package ru.telvolin.push.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.telvolin.push.data.domain.TokensInteractor
import ru.telvolin.push.data.domain.TokensInteractorImpl
import ru.telvolin.push.repository.token.TokensRepository
import ru.telvolin.push.repository.token.TokensRepositoryImpl

@Module
internal interface SdkTokensModule {

    @Binds
    @Singleton
    fun tokensRepository(impl: TokensRepositoryImpl): TokensRepository

    @Binds
    @Singleton
    fun tokensInteractor(impl: TokensInteractorImpl): TokensInteractor
}
