/*
 * Reads claims from a JWT's payload without checking its signature: decodePayload
 * Base64url-decodes the second part into JSON, getClaim reads one value as text, and getMsisdn and
 * getProfileName take the sub and profile:description claims.
 */
package sso.sdk.impl.utils

import android.util.Base64

import org.json.JSONObject

private val payloadRegex = Regex("(\\{.+\\})")

/**
 * Throws when there is no second part, the payload does not parse, or "sub" is missing. The
 * message includes the whole token.
 */
internal fun String.getMsisdn(): String {
    // Bad Base64 makes decodePayload throw IllegalArgumentException rather than return null.
    return decodePayload()
        ?.getClaim("sub")
        ?: throw Exception("failed to get msisdn for $this")
}

internal fun JSONObject.getProfileName() = getClaim("profile:description")?.trim()

/**
 * A missing key yields null instead of throwing.
 */
internal fun JSONObject.getClaim(key: String) = try {
    get(key).toString()
} catch (e: Exception) {
    null
}

// Decodes the JWT payload (second dot-separated part) into a JSON object
internal fun String.decodePayload() = split(".").getOrNull(1)?.let { encoded ->
    val decrypted = Base64.decode(encoded, Base64.URL_SAFE)
    // Merges back-to-back objects, so {"a":1}{"b":2} becomes {"a":1,"b":2}. The greedy match spans
    // from the first '{' to the last '}'.
    payloadRegex.find(String(decrypted).replace("}{", ","))
        ?.groups?.get(1)?.value
        ?.let { JSONObject(it) }
}
