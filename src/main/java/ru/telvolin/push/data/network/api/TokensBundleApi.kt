/*
 * Retrofit interface, called through suspend functions, that saves, creates and deletes push
 * tokens and probes the service root. Each token call puts its version segment into the path,
 * defaulting to v1. Each call returns a raw Response, so callers read the status code and body
 * themselves.
 */
package ru.telvolin.push.data.network.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.telvolin.push.data.network.ProbeCheck
import ru.telvolin.push.data.network.token.CreateTokenRequest
import ru.telvolin.push.data.network.token.DeleteTokenRequest
import ru.telvolin.push.data.network.token.TokenSaveRequest

internal interface TokensBundleApi {
    /**
     * The "." path resolves to the Retrofit base URL itself, so the probe hits the root of the
     * configured endpoint.
     */
    @GET(".")
    suspend fun probe(): Response<ProbeCheck>

    /**
     * With the default version, this posts to v1/token/save relative to the base URL.
     */
    @POST("{version}/token/save")
    suspend fun requestSaveToken(
        @Body request: TokenSaveRequest,
        @Path("version") version: String = "v1"
    ): Response<Any>

    @Deprecated(
        message = "Deprecated in SDK",
        replaceWith = ReplaceWith("requestSaveToken")
    )
    /**
     * Marked deprecated in favour of requestSaveToken; it posts to v1/token/create unless another
     * version is passed.
     */
    @POST("{version}/token/create")
    suspend fun requestCreateToken(
        @Body request: CreateTokenRequest,
        @Path("version") version: String = "v1"
    ): Response<Any>

    @POST("{version}/token/delete")
    suspend fun requestDeleteToken(
        @Body request: DeleteTokenRequest,
        @Path("version") version: String = "v1"
    ): Response<Any>
}
