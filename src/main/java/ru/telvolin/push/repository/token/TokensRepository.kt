/*
 * Declares local get and put of the tokens bundle, plus backend save and delete, each either as a
 * suspend call or as work handed to a remote worker.
 */
package ru.telvolin.push.repository.token

import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.model.TokensBundle

/**
 * Keeps the tokens bundle on the device and saves or deletes its tokens on the push backend.
 */
interface TokensRepository {

    fun get(): TokensBundle?

    fun put(tokensBundle: TokensBundle)

    suspend fun uploadTokens(clientAppName: String, platform: Platform)

    fun uploadTokensWithRemoteWorker(clientAppName: String, platform: Platform)

    suspend fun deleteToken(clientAppName: String)

    fun deleteTokenWithRemoteWorker(clientAppName: String)
}
