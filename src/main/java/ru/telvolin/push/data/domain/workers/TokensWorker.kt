/*
 * A WorkManager job run in the remote process. It reads an action and an optional platform from
 * its input data, injects its fields, reads the SDK uid, and hands the work to
 * TokensRepositoryImpl's static helpers. A thrown request is logged and retried.
 */
package ru.telvolin.push.data.domain.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteCoroutineWorker
import javax.inject.Inject
import ru.telvolin.push.data.model.Platform
import ru.telvolin.push.data.network.api.TokensBundleApi
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.repository.token.TokensRepositoryImpl
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.PreferencesHelper

/**
 * Saves one platform's token, or deletes the tokens, in the remote worker process; a failed request
 * is retried.
 */
internal class TokensWorker(
    context: Context,
    parameters: WorkerParameters
) : RemoteCoroutineWorker(context, parameters) {

    @Inject
    internal lateinit var uidRepository: UidRepository

    @Inject
    internal lateinit var tokensBundleApi: TokensBundleApi

    @Inject
    internal lateinit var preferencesHelper: PreferencesHelper

    companion object {
        const val KEY_ACTION = "worker_tokens_action"
        const val KEY_PLATFORM = "worker_tokens_platform"
    }

    override suspend fun doRemoteWork(): Result {
        // A job without an action fails at once and is not retried.
        val action = inputData.getString(KEY_ACTION) ?: return Result.failure()
        // The name must match a Platform enum name exactly; an absent or unknown name gives null.
        val platform = inputData.getString(KEY_PLATFORM)?.let { name -> Platform.values().firstOrNull { it.name == name } }
        // This must run before the lateinit fields are read on the next line.
        SdkInjector.inject(this)
        val uid = uidRepository.getSdkUid().uid
        return runCatching {
            when {
                // Delete is checked first, so it runs even when a platform is given.
                action == TokensRepositoryImpl.ACTION_DELETE ->
                    TokensRepositoryImpl.deleteTokens(preferencesHelper, tokensBundleApi, uid)
                platform != null ->
                    TokensRepositoryImpl.saveToken(preferencesHelper, tokensBundleApi, uid, platform)
            }
        }.fold(
            onSuccess = { Result.success() },
            onFailure = {
                PushSdk.err("TokensWorker $action failed: '${it.message}'")
                Result.retry()
            }
        )
    }
}
