/*
 * Groups the three optional cached tokens under one client app name.
 */
package ru.telvolin.push.data.model

import ru.telvolin.push.utils.Constants

/**
 * The tokens kept on the device for one client application.
 */
data class TokensBundle(
    val fcmToken: CachedToken? = null,
    val mpsToken: CachedToken? = null,
    val idToken: CachedToken? = null,
    val clientAppName: String = ""
) {
    /**
     * A token up to VISIBLE_DIGITS characters long is returned whole. A longer one becomes "…"
     * plus its last VISIBLE_DIGITS characters, counted as characters whether or not they are
     * digits.
     */
    companion object {
        /**
         * Shows only the last digits of a token, for logs.
         */
        fun getFormatted(token: String): String =
            if (token.length <= Constants.VISIBLE_DIGITS) token else "…" + token.takeLast(Constants.VISIBLE_DIGITS)
    }
}
