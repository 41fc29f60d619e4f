/*
 * Recognises payment links by host alone, whatever the scheme, and exposes their query parameters.
 */
package ru.telvolin.push.data.domain.web.uri

import android.net.Uri

/**
 * An SBP payment link: https://qr.nspk.ru/... or the same path under a bank app's scheme
 * (bank100000000xxx://qr.nspk.ru/...). [params] holds its query parameters.
 */
class NspkUri private constructor(uri: Uri) : PushUri(uri) {

    /**
     * Each name maps to its first value, with null values turned into empty strings; a parse
     * failure leaves the whole map null instead of throwing.
     */
    val params: Map<String, String>? = runCatching {
        uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }.getOrNull()

    companion object {
        private const val HOST_NSPK = "qr.nspk.ru"

        fun isNspkUri(rawUri: String): Boolean =
            runCatching { Uri.parse(rawUri).host.equals(HOST_NSPK, ignoreCase = true) }.getOrDefault(false)

        fun create(rawUri: String): NspkUri? = if (isNspkUri(rawUri)) NspkUri(Uri.parse(rawUri)) else null
    }
}
