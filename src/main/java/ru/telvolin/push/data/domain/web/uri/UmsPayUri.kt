/*
 * Detects the SDK's own pay scheme, ignoring case, and builds the type only through create.
 */
package ru.telvolin.push.data.domain.web.uri

import android.net.Uri

/**
 * The SDK's own pay link (umspay://...): the push backend turns it into an SBP link for the bank
 * that the user picks.
 */
class UmsPayUri private constructor(uri: Uri) : PushUri(uri) {

    companion object {
        private const val SCHEME_UMS_PAY = "umspay"

        fun isUmsPayUri(rawUri: String): Boolean =
            runCatching { Uri.parse(rawUri).scheme.equals(SCHEME_UMS_PAY, ignoreCase = true) }.getOrDefault(false)

        /**
         * Returning null on no match lets PushUri.create move on to the next test.
         */
        fun create(rawUri: String): UmsPayUri? = if (isUmsPayUri(rawUri)) UmsPayUri(Uri.parse(rawUri)) else null
    }
}
