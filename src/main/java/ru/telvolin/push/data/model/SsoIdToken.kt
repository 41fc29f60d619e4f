/*
 * Pairs the raw token with its parsed payload. Fabric.create builds one from a raw string through
 * JwtParser, keeping the raw string unchanged and discarding the first component the parser
 * returns.
 */
package ru.telvolin.push.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telvolin.push.utils.JwtParser

/**
 * A sign-in id token (JWT): the raw token and its decoded payload.
 */
data class SsoIdToken(
    @Expose val base64Encoded: String,
    @Expose val payload: Payload?
) {
    data class Payload(
        /** Expiry time in seconds since 1970 (the JWT "exp" claim). */
        @Expose @SerializedName("exp") val expireTime: Long?
    )

    object Fabric {
        /** Null when the raw string is not a JWT. */
        fun create(raw: String): SsoIdToken? =
            JwtParser.parse<Any, Payload>(raw)?.let { (_, payload) -> SsoIdToken(raw, payload) }
    }
}
