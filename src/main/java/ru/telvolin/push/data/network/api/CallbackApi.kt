/*
 * Retrofit POST to {version}/callback, v1 unless given. A non-2xx reply comes back as a Response
 * instead of an exception, so callers check the status themselves.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.data.network.callback.AppCallback

/**
 * Push delivery and open reports.
 */
interface CallbackApi {

    @POST("{version}/callback")
    suspend fun sendAppCallback(
        @Body appCallback: AppCallback,
        @Path("version") version: String = "v1"
    ): Response<Any>
}
