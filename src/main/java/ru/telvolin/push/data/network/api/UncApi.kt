/*
 * Retrofit POST to {version}/messages/count, v1 by default. On success body() holds the count; on
 * an HTTP error it is null.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.unc.data.network.CountMessagesRequest

/**
 * The message feed's requests; the count comes back as a bare JSON number.
 */
internal interface UncApi {

    @POST("{version}/messages/count")
    suspend fun countMessages(
        @Body request: CountMessagesRequest,
        @Path("version") version: String = "v1"
    ): Response<Int>
}
