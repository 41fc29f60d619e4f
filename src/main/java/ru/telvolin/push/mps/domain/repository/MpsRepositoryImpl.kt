/*
 * Talks to the MPS API and keeps its token. register sends the SDK uid and saves the returned
 * token, and fetchMessages reads that saved token to request messages. ackMessages hands the ids
 * and the token to a one-time worker that needs a network. register must have succeeded first;
 * otherwise fetchMessages fails with IllegalStateException inside its Result.
 */
package ru.telvolin.push.mps.domain.repository

import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.IOException
import ru.telvolin.push.mps.data.network.api.MpsApi
import ru.telvolin.push.mps.domain.interactors.workers.OneTimeAckMessagesWorker
import ru.telvolin.push.mps.domain.model.MpsFetchRequest
import ru.telvolin.push.mps.domain.model.MpsFetchedMessage
import ru.telvolin.push.mps.domain.model.MpsRegisterRequest
import ru.telvolin.push.repository.uid.UidRepository

/**
 * The MPS token is kept in the "mps.messaging" preferences; acknowledgements go through
 * OneTimeAckMessagesWorker, so they wait for the network and are retried.
 */
internal class MpsRepositoryImpl(
    private val mpsApi: MpsApi,
    private val uidRepository: UidRepository,
    private val workManager: WorkManager,
    private val sharedPreferences: SharedPreferences
) : MpsRepository {

    override suspend fun register(): Result<String> = runCatching {
        val response = mpsApi.register(MpsRegisterRequest(uidRepository.getSdkUid().uid))
        val token = response.body()?.token
        // A successful reply with a missing or empty token also counts as a failure; runCatching
        // turns the IOException into a failed Result.
        if (!response.isSuccessful || token.isNullOrEmpty()) {
            throw IOException("MPS registration failed: ${response.code()} ${response.message()}")
        }
        // apply writes to disk asynchronously, but the in-memory preferences hold the token at
        // once, so a fetch right after this sees it.
        sharedPreferences.edit().putString(KEY_MPS_TOKEN, token).apply()
        token
    }

    override suspend fun fetchMessages(): Result<List<MpsFetchedMessage>> = runCatching {
        val token = sharedPreferences.getString(KEY_MPS_TOKEN, null)
            ?: throw IllegalStateException("MPS is not registered")
        val response = mpsApi.fetchMessages(MpsFetchRequest(token))
        if (!response.isSuccessful) {
            throw IOException("MPS fetch failed: ${response.code()} ${response.message()}")
        }
        // A successful reply with no body gives an empty list, not a failure.
        response.body().orEmpty()
    }

    override fun ackMessages(messageIds: List<String>) {
        if (messageIds.isEmpty()) return
        val request = OneTimeWorkRequest.Builder(OneTimeAckMessagesWorker::class.java)
            .setInputData(
                Data.Builder()
                    .putStringArray(OneTimeAckMessagesWorker.KEY_MESSAGE_IDS, messageIds.toTypedArray())
                    .putString(OneTimeAckMessagesWorker.KEY_MPS_TOKEN, sharedPreferences.getString(KEY_MPS_TOKEN, null))
                    .build()
            )
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        workManager.enqueue(request)
    }

    companion object {
        private const val KEY_MPS_TOKEN = "key_mps_token"
    }
}
