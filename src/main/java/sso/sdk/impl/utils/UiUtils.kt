/*
 * Small UI helpers: phone-mask formatting, exception swallowing, dp-to-pixel conversion and
 * posting to the main thread.
 */
package sso.sdk.impl.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

import java.text.SimpleDateFormat

/**
 * One shared formatter built with the locale current at class load, which the lint suppression
 * acknowledges.
 */
@SuppressLint("ConstantLocale")
val dateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
private const val DEFAULT_FLAGS = 0

// Fills each '_' of the mask with the next character of the string
internal fun String.formatPhoneMask(mask: String = "+7 ___ ___-__-__") = buildString {
    // The receiver must be non-empty. Output stops after its last character, so "900" gives "+7
    // 900".
    var i = 0
    // For example, "9001234567" gives "+7 900 123-45-67".
    for (maskChar in mask) {
        if (maskChar == '_') {
            append(this@formatPhoneMask[i])
            if (++i >= this@formatPhoneMask.length) break
        } else append(maskChar)
    }
}

/**
 * Catches Exception only, so Errors still propagate.
 */
internal fun runSafely(block: () -> Unit) = try {
    block()
} catch (e: Exception) {
}

/**
 * Rounds to nearest. For example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
 */
internal fun dpToPx(dp: Int): Int =
    (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Always posts, even from the main thread, so the block runs on a later pass of the loop.
 */
internal fun runOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
