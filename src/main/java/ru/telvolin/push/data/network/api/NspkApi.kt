/*
 * Retrofit POST to {version}/nspk/sbp, v1 by default. The SbpUriResponse is in body(), which is
 * null on a non-2xx reply, and its uri may itself be null.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.data.network.nspk.SbpUriRequest
import ru.telvolin.push.data.network.nspk.SbpUriResponse

/**
 * Turns a payment link of a push into an SBP payment link.
 */
interface NspkApi {

    @POST("{version}/nspk/sbp")
    suspend fun requestSbpUri(
        @Body request: SbpUriRequest,
        @Path("version") version: String = "v1"
    ): Response<SbpUriResponse>
}
