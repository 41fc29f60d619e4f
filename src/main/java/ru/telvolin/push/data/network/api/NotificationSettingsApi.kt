/*
 * Retrofit POST of the settings to {version}/settings/save, v1 by default. The caller gets the raw
 * Response and checks its HTTP status itself.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.data.network.settings.NotificationSettings

/**
 * The device's notification settings for the push backend.
 */
interface NotificationSettingsApi {

    @POST("{version}/settings/save")
    suspend fun send(
        @Body settings: NotificationSettings,
        @Path("version") version: String = "v1"
    ): Response<Any>
}
