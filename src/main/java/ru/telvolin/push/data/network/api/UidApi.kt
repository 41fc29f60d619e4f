/*
 * Retrofit POST of a UidRequest to {version}/uid/save, v1 by default. HTTP errors arrive as an
 * unsuccessful Response, not an exception.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.data.network.uid.UidRequest

/**
 * The SDK installation id with the push tokens it goes with.
 */
interface UidApi {

    @POST("{version}/uid/save")
    suspend fun uploadUid(
        @Body request: UidRequest,
        @Path("version") version: String = "v1"
    ): Response<Any>
}
