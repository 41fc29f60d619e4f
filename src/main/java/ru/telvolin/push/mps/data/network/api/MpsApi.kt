/*
 * Declares three suspend POST endpoints for the MPS channel, each under a path that starts with a
 * version segment. Every path defaults to "v1", so register calls "v1/mps/register" unless a
 * caller passes another version. Every result is wrapped in a Retrofit Response, so a non-2xx
 * status returns as a value rather than throwing. OneTimeAckMessagesWorker checks isSuccessful for
 * that reason.
 */
package ru.telvolin.push.mps.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.mps.domain.model.MpsAckRequest
import ru.telvolin.push.mps.domain.model.MpsFetchRequest
import ru.telvolin.push.mps.domain.model.MpsFetchedMessage
import ru.telvolin.push.mps.domain.model.MpsRegisterRequest
import ru.telvolin.push.mps.domain.model.MpsToken

/**
 * The MPS channel on the push backend: a token for the installation, its messages and their
 * acknowledgement.
 */
internal interface MpsApi {

    @POST("{version}/mps/register")
    suspend fun register(
        @Body request: MpsRegisterRequest,
        @Path("version") version: String = "v1"
    ): Response<MpsToken>

    @POST("{version}/mps/messages")
    suspend fun fetchMessages(
        @Body request: MpsFetchRequest,
        @Path("version") version: String = "v1"
    ): Response<List<MpsFetchedMessage>>

    /**
     * The body type is Any, so no specific model is read from it; callers act on the status alone.
     */
    @POST("{version}/mps/ack")
    suspend fun ackMessages(
        @Body request: MpsAckRequest,
        @Path("version") version: String = "v1"
    ): Response<Any>
}
