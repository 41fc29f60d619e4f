/*
 * Contract for the token store. The update…Local calls change only the device copy and report
 * whether an upload is due. Each upload or invalidation comes in two forms: a suspending call, and
 * a plain call named for a remote worker. uploadPlatformToken names one token kind through
 * Platform, while uploadAllTokens covers every kind.
 */
package ru.telvolin.push.data.domain

import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.model.TokensBundle

/**
 * The locally kept tokens and their upload to, or removal from, the push backend.
 */
interface TokensInteractor {

    fun get(): TokensBundle?

    /** True when the stored token changed or has not been uploaded yet. */
    fun updateFcmTokenLocal(fcmToken: String, clientAppName: String): Boolean

    fun updateMpsTokenLocal(mpsToken: String, clientAppName: String): Boolean

    fun updateIdTokenLocal(idToken: String, clientAppName: String): Boolean

    suspend fun uploadAllTokens(clientAppName: String)

    fun uploadAllTokensWithRemoteWorker(clientAppName: String)

    suspend fun uploadPlatformToken(clientAppName: String, platform: Platform)

    fun uploadPlatformTokenWithRemoteWorker(clientAppName: String, platform: Platform)

    suspend fun invalidateTokens(clientAppName: String)

    fun invalidateTokensWithRemoteWorker(clientAppName: String)

    fun put(tokensBundle: TokensBundle)
}
