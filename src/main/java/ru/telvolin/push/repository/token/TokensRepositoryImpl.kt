/*
 * Stores the tokens bundle as JSON under one preferences key and sends its push tokens to the
 * backend. uploadTokens and deleteToken pass saveToken or deleteTokens, with the current uid, to
 * the one-shot worker under the tokens tag. The WithRemoteWorker variants only enqueue a
 * WorkManager request that carries an action and a platform name for TokensWorker. Both network
 * steps read the bundle and send the request. They throw IOException on an unsuccessful response,
 * and only after that do they rewrite the upload flags under a shared lock.
 */
package ru.telvolin.push.repository.token

import androidx.work.Data
import androidx.work.WorkManager
import java.io.IOException
import javax.inject.Inject
import ru.telvolin.push.data.domain.workers.TokensWorker
import ru.telvolin.push.data.domain.workers.WorkerHelper
import ru.telvolin.push.data.model.AppInfo
import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.model.PlatformToken
import ru.telvolin.push.data.model.TokensBundle
import ru.telvolin.push.data.network.api.TokensBundleApi
import ru.telvolin.push.data.network.token.DeleteTokenRequest
import ru.telvolin.push.data.network.token.TokenSaveRequest
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.OneShotWorker
import ru.telvolin.push.utils.PreferencesHelper

/**
 * The bundle is kept as JSON in the SDK preferences. Uploads and deletions run through OneShotWorker
 * under the tokens tag, so a failed request (an exception) is queued again and retried.
 */
internal class TokensRepositoryImpl @Inject constructor(
    private val preferencesHelper: PreferencesHelper,
    private val tokensBundleApi: TokensBundleApi,
    private val worker: OneShotWorker,
    private val appInfo: AppInfo,
    private val workManager: WorkManager,
    private val uidRepository: UidRepository
) : TokensRepository {

    override fun get(): TokensBundle? = read(preferencesHelper)

    override fun put(tokensBundle: TokensBundle) = write(preferencesHelper, tokensBundle)

    override suspend fun uploadTokens(clientAppName: String, platform: Platform) {
        worker.enqueue(TAG, OneShotWorker.WORKER_TAG_TOKENS) {
            saveToken(preferencesHelper, tokensBundleApi, uidRepository.getSdkUid().uid, platform)
        }
    }

    override fun uploadTokensWithRemoteWorker(clientAppName: String, platform: Platform) {
        enqueueRemote(ACTION_SAVE, platform)
    }

    override suspend fun deleteToken(clientAppName: String) {
        worker.enqueue(TAG, OneShotWorker.WORKER_TAG_TOKENS) {
            deleteTokens(preferencesHelper, tokensBundleApi, uidRepository.getSdkUid().uid)
        }
    }

    override fun deleteTokenWithRemoteWorker(clientAppName: String) {
        enqueueRemote(ACTION_DELETE, null)
    }

    /**
     * Packs the action and the platform name into WorkManager Data and enqueues one one-time
     * request for TokensWorker, built by WorkerHelper with the app's package name. For delete the
     * platform is null, so the worker receives no platform value.
     */
    private fun enqueueRemote(action: String, platform: Platform?) {
        val data = Data.Builder()
            .putString(TokensWorker.KEY_ACTION, action)
            .putString(TokensWorker.KEY_PLATFORM, platform?.name)
            .build()
        workManager.enqueue(
            WorkerHelper.buildOneTimeWorkRemoteWorkRequest(appInfo.packageName, data, TokensWorker::class.java)
        )
    }

    companion object {
        private const val TAG = "TokensRepository"
        private const val KEY_TOKENS = "key_tokens_bundle"
        const val ACTION_SAVE = "save"
        const val ACTION_DELETE = "delete"

        /**
         * Shared by every instance, it guards only the read-then-write that follows a successful
         * request; put and the network calls themselves run outside it.
         */
        private val lock = Any()

        fun read(helper: PreferencesHelper): TokensBundle? = helper.getFromJson(KEY_TOKENS, TokensBundle::class)

        fun write(helper: PreferencesHelper, bundle: TokensBundle) = helper.put(KEY_TOKENS, bundle, TokensBundle::class)

        /**
         * Saves the platform's stored token, with the id token while it has not expired, and marks
         * what was sent as uploaded. No stored token means nothing to send; an HTTP error throws.
         */
        suspend fun saveToken(helper: PreferencesHelper, api: TokensBundleApi, uid: String, platform: Platform) {
            // With no stored bundle, return before any request.
            val bundle = read(helper) ?: return
            // Picks the platform's token; for HSM, or when that token is not stored, the call ends
            // without a request.
            val token = when (platform) {
                Platform.FCM -> bundle.fcmToken
                Platform.MPS -> bundle.mpsToken
                Platform.HSM -> null
            } ?: return
            // An expired id token is sent as null but stays in the bundle. The flag update below
            // then leaves it unmarked, because it does not equal null.
            val idToken = bundle.idToken?.takeIf { it.isNotExpired }
            val request = TokenSaveRequest(bundle.clientAppName, platform.name, token.data, idToken?.data, uid)
            val response = api.requestSaveToken(request)
            if (!response.isSuccessful) {
                // Throwing here skips the flag update, so every isUploaded flag stays as it was.
                throw IOException("Saving ${platform.name} token failed: ${response.code()} ${response.message()}")
            }
            PushSdk.log("${platform.name} token ${TokensBundle.getFormatted(token.data)} uploaded")
            // Read again under the lock: another token or upload may have been stored meanwhile
            synchronized(lock) {
                val current = read(helper) ?: return
                // A flag flips only if the stored token still equals the one sent. For example, if
                // a new FCM token was put during the request, that new token stays not uploaded
                // and goes out on a later save.
                write(helper, current.copy(
                    fcmToken = current.fcmToken?.let { if (platform == Platform.FCM && it == token) it.copy(isUploaded = true) else it },
                    mpsToken = current.mpsToken?.let { if (platform == Platform.MPS && it == token) it.copy(isUploaded = true) else it },
                    idToken = current.idToken?.let { if (it == idToken) it.copy(isUploaded = true) else it }
                ))
            }
        }

        /**
         * Deletes the stored push tokens on the backend; the user's id token is dropped and the push
         * tokens count as not uploaded, so the next login sends them again.
         */
        suspend fun deleteTokens(helper: PreferencesHelper, api: TokensBundleApi, uid: String) {
            val bundle = read(helper) ?: return
            // Lists only FCM and MPS tokens; with neither stored, the list is empty and the
            // request is still sent.
            val tokens = listOfNotNull(
                bundle.fcmToken?.let { PlatformToken(it.data, Platform.FCM.name) },
                bundle.mpsToken?.let { PlatformToken(it.data, Platform.MPS.name) }
            )
            // The request carries the bundle's client app name, the uid and the token list.
            val response = api.requestDeleteToken(DeleteTokenRequest(bundle.clientAppName, uid, tokens))
            if (!response.isSuccessful) {
                throw IOException("Deleting tokens failed: ${response.code()} ${response.message()}")
            }
            PushSdk.log("Tokens deleted")
            // Same lock as saveToken; if the bundle was removed in the meantime, nothing is
            // written.
            synchronized(lock) {
                val current = read(helper) ?: return
                write(helper, current.copy(
                    fcmToken = current.fcmToken?.copy(isUploaded = false),
                    mpsToken = current.mpsToken?.copy(isUploaded = false),
                    idToken = null
                ))
            }
        }
    }
}
