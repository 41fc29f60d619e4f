/*
 * WorkManager job that acknowledges MPS messages. It takes message IDs and an optional token from
 * its input data, fills its injected fields, then posts the IDs through MpsApi.ackMessages.
 * Missing IDs or no usable token end the job as failure. A 2xx status ends it as success, and
 * anything else becomes retry.
 */
package ru.telvolin.push.mps.domain.interactors.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import ru.telvolin.push.data.domain.TokensInteractor
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.mps.data.network.api.MpsApi
import ru.telvolin.push.mps.domain.model.MpsAckRequest
import ru.telvolin.push.sdk.PushSdk

/**
 * Acknowledges fetched MPS messages; an HTTP error or a network failure is retried.
 */
internal class OneTimeAckMessagesWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var tokensInteractor: TokensInteractor

    @Inject
    lateinit var mpsApi: MpsApi

    override suspend fun doWork(): Result {
        // IDs are checked before injection, so a job without them fails without touching the
        // injector. An empty array still proceeds and sends an empty list.
        val messageIds = inputData.getStringArray(KEY_MESSAGE_IDS)?.toList() ?: return Result.failure()
        // Must run before tokensInteractor or mpsApi is read, since an unset lateinit field
        // throws.
        SdkInjector.inject(this)
        // The token the messages were fetched with, else the one the SDK keeps
        val token = inputData.getString(KEY_MPS_TOKEN)
            ?: tokensInteractor.get()?.mpsToken?.data
            ?: return Result.failure()
        // Any exception from the call, including a network failure, becomes retry. For example,
        // three IDs with status 200 log "MPS ack of 3 messages: 200" and return success, while 500
        // logs and retries.
        return runCatching { mpsApi.ackMessages(MpsAckRequest(token, messageIds)) }
            .fold(
                onSuccess = { response ->
                    PushSdk.log("MPS ack of ${messageIds.size} messages: ${response.code()}")
                    if (response.isSuccessful) Result.success() else Result.retry()
                },
                onFailure = { Result.retry() }
            )
    }

    /**
     * Input keys the enqueuing side must use. mps_message_ids is required and mps_token is
     * optional.
     */
    companion object {
        const val KEY_MESSAGE_IDS = "mps_message_ids"
        const val KEY_MPS_TOKEN = "mps_token"
    }
}
