/*
 * Caches push tokens locally and hands uploading and deletion to TokensRepository. Each local
 * update reads the stored TokensBundle. If that kind of token already holds the same value and is
 * marked uploaded, the bundle is left unchanged. Otherwise the new value is stored, and the method
 * returns whether it wrote. Upload and invalidation each come as a suspending call and a
 * remote-worker call, both forwarding clientAppName to the repository, and uploading all tokens
 * covers every Platform value.
 */
package ru.telvolin.push.data.domain

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import ru.telvolin.push.data.model.CachedToken
import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.model.TokensBundle
import ru.telvolin.push.repository.token.TokensRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.Logging

internal class TokensInteractorImpl @Inject constructor(
    private val tokensRepository: TokensRepository
) : TokensInteractor {

    override fun get(): TokensBundle? = tokensRepository.get()

    override fun updateFcmTokenLocal(fcmToken: String, clientAppName: String): Boolean {
        Logging.d("started TokensInteractor::updateFcmTokenLocal")
        val tokensBundle = get()
        val currentToken = tokensBundle?.fcmToken

        // A matching value that is not yet uploaded does not count as unchanged: the bundle is
        // written again and true is returned.
        if (currentToken != null && currentToken.data == fcmToken && currentToken.isUploaded) {
            return false
        }

        // An existing bundle keeps its other tokens and its own clientAppName, so the argument is
        // used only when no bundle is stored yet; e.g. a stored bundle for app "a" updated with
        // clientAppName "b" still names "a".
        put(
            tokensBundle?.copy(fcmToken = CachedToken(fcmToken))
                ?: TokensBundle(fcmToken = CachedToken(fcmToken), clientAppName = clientAppName)
        )

        return true
    }

    override fun updateMpsTokenLocal(mpsToken: String, clientAppName: String): Boolean {
        Logging.d("started TokensInteractor::updateMpsTokenLocal")
        val tokensBundle = get()
        val currentToken = tokensBundle?.mpsToken

        // Same skip rule and write path as for the FCM token, applied to mpsToken.
        if (currentToken != null && currentToken.data == mpsToken && currentToken.isUploaded) {
            return false
        }

        put(
            tokensBundle?.copy(mpsToken = CachedToken(mpsToken))
                ?: TokensBundle(mpsToken = CachedToken(mpsToken), clientAppName = clientAppName)
        )

        return true
    }

    override fun updateIdTokenLocal(idToken: String, clientAppName: String): Boolean {
        Logging.d("started TokensInteractor::updateIdTokenLocal")
        val tokensBundle = get()
        val currentToken = tokensBundle?.idToken

        // Same rule again, here for idToken.
        if (currentToken != null && currentToken.data == idToken && currentToken.isUploaded) {
            return false
        }

        put(
            tokensBundle?.copy(idToken = CachedToken(idToken))
                ?: TokensBundle(idToken = CachedToken(idToken), clientAppName = clientAppName)
        )

        return true
    }

    override suspend fun uploadAllTokens(clientAppName: String) {
        PushSdk.log("TokensInteractor::uploadTokens for all platforms")
        try {
            // coroutineScope returns only after every launched upload ends; a failing child
            // cancels its siblings and its exception is thrown from here.
            coroutineScope {
                Platform.values().forEach { platform ->
                    launch { uploadPlatformToken(clientAppName, platform) }
                }
            }
        } catch (e: Throwable) {
            // Cancellation is logged and rethrown; any other error is logged and not rethrown.
            if (e is CancellationException) {
                PushSdk.err("TokensInteractor::uploadTokens was canceled")
                // On the JVM, kotlinx coroutine cancellation throws this
                // java.util.concurrent.CancellationException type, so rethrowing it lets the
                // caller's cancellation proceed instead of being swallowed as an upload failure.
                throw e
            }
            PushSdk.err("TokensInteractor::uploadTokens failed: ${e.message}")
        }
    }

    override fun uploadAllTokensWithRemoteWorker(clientAppName: String) {
        // Issues one remote-worker request per Platform value, in enum declaration order.
        Platform.values().forEach { platform ->
            tokensRepository.uploadTokensWithRemoteWorker(clientAppName, platform)
        }
    }

    override suspend fun uploadPlatformToken(clientAppName: String, platform: Platform) {
        PushSdk.log("TokensInteractor::uploadTokens for platform '${platform.name}'")
        tokensRepository.uploadTokens(clientAppName, platform)
    }

    override fun uploadPlatformTokenWithRemoteWorker(clientAppName: String, platform: Platform) {
        PushSdk.log("TokensInteractor::uploadTokensWithRemoteWorker for platform '${platform.name}'")
        tokensRepository.uploadTokensWithRemoteWorker(clientAppName, platform)
    }

    override suspend fun invalidateTokens(clientAppName: String) {
        Logging.d("started TokensInteractor::invalidateTokens")
        tokensRepository.deleteToken(clientAppName)
    }

    override fun invalidateTokensWithRemoteWorker(clientAppName: String) {
        Logging.d("started TokensInteractor::invalidateTokensWithRemoteWorker")
        tokensRepository.deleteTokenWithRemoteWorker(clientAppName)
    }

    override fun put(tokensBundle: TokensBundle) {
        tokensRepository.put(tokensBundle)
    }
}
