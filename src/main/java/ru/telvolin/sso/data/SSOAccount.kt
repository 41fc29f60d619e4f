/*
 * Wraps a raw token and reads profile claims from its decoded payload. Decoding runs once per
 * instance on first access, and equality and hashing use the token alone.
 */
package ru.telvolin.sso.data

import org.json.JSONObject
import sso.sdk.impl.utils.decodePayload
import sso.sdk.impl.utils.getClaim
import sso.sdk.impl.utils.getProfileName

public data class SSOAccount(
    internal val token: String,
) {
    @delegate:SuppressWarnings("TooGenericExceptionThrown")
    private val decoded: JSONObject? by lazy { token.decodePayload() }

    /**
     * Throws when the payload cannot be decoded or lacks a sub claim; the other properties return
     * null instead.
     */
    val msisdn: String
        get() = decoded?.getClaim("sub") ?: throw Exception("failed to get msisdn for $token")

    val guid: String?
        get() = decoded?.getClaim("globallyUniqueIdentifier")

    val name: String?
        get() = decoded?.getProfileName()

    val avatarUrl: String?
        get() = decoded?.getClaim("profile:picture")

    val operator: String?
        get() = decoded?.getClaim("profile:mnp:operator")
}
