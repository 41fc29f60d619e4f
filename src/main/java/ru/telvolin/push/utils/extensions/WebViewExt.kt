/*
 * Kotlin extensions that set up WebView dark rendering, search and log the back/forward history,
 * and rewrite the user-agent string. For dark mode, the WebView overload applies the settings
 * through the WebSettings overload, which picks algorithmic darkening on Q+ when that feature is
 * supported and otherwise falls back to the force-dark path gated by the app theme. The three
 * history searches match entries only by URL host and report INVALID_INDEX for no match or any
 * thrown exception.
 */
package ru.telvolin.push.utils.extensions

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.WebBackForwardList
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.unc.utils.extensions.getAppTheme
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.getHex

@Suppress("CyclomaticComplexMethod")
fun WebSettings.defineNightModeSupport(context: Context, isStrictly: Boolean = true): Unit = when {
    WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
        WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, true)
    }
    else -> defineNightModeSupportCompat(context, isStrictly)
}


fun WebView.defineNightModeSupport(isStrictly: Boolean = true) {
    settings.defineNightModeSupport(context, isStrictly)

    // Below Q the settings alone may not darken the page, so a 'dark' class is also added to the
    // body of the currently loaded document.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        evaluateJavascript("document.body.classList.toggle('dark', true);", null)
    }
}

fun WebView.aboutBlank() {
    // Stopping first keeps a pending load from replacing the blank page after it is requested.
    stopLoading()
    loadUrl(URL_BLANK_PAGE)
}

fun WebSettings.defineNightModeSupportCompat(context: Context, isStrictly: Boolean) {
    // Nothing changes unless force dark is supported and the app theme resolves to Night, so a
    // light-themed app keeps pages as served.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) &&
        context.getAppTheme() == AppTheme.Night
    ) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY))
            WebSettingsCompat.setForceDarkStrategy(
                this, if (isStrictly)
                    WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY
                else
                    WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
            )
        WebSettingsCompat.setForceDark(this, WebSettingsCompat.FORCE_DARK_ON)
    }
}

/**
 * Returns the oldest history index whose host equals the host of uri; paths and schemes are
 * ignored, and entries without a host never match.
 */
fun WebBackForwardList.findIndex(uri: String): Int = kotlin.runCatching {
    if (this.size > 0) {
        val locationUri = Uri.parse(uri)

        for (index in 0 until size) {
            val itemUrl = Uri.parse(getItemAtIndex(index).url)

            if (itemUrl.host != null && itemUrl.host == locationUri.host) {
                return index
            }
        }
    }

    INVALID_INDEX
}.getOrDefault(INVALID_INDEX)

/**
 * Same host match as findIndex, but scanning from the newest entry backwards, so the most recent
 * visit to that host wins.
 */
fun WebBackForwardList.findNearestIndex(uri: String): Int = kotlin.runCatching {
    if (this.size > 0) {
        val locationUri = Uri.parse(uri)

        for (index in (size - 1) downTo 0) {
            val itemUrl = Uri.parse(getItemAtIndex(index).url)

            if (itemUrl.host != null && itemUrl.host == locationUri.host) {
                return index
            }
        }
    }

    INVALID_INDEX
}.getOrDefault(INVALID_INDEX)

/**
 * Searches only indices 0 until index, exclusive; an index of 0 or less yields INVALID_INDEX
 * without scanning.
 */
fun WebBackForwardList.findUntil(uri: String, index: Int): Int = kotlin.runCatching {
    if (this.size > 0 && index > 0) {
        val locationUri = Uri.parse(uri)

        for (i in 0 until index) {
            val itemUrl = Uri.parse(getItemAtIndex(i).url)

            if (itemUrl.host != null && itemUrl.host == locationUri.host) {
                return i
            }
        }
    }

    INVALID_INDEX
}.getOrDefault(INVALID_INDEX)

fun WebView.logWebHistory(tag: String) {
    with(copyBackForwardList()) {
        for (i in 0 until size) {
            getItemAtIndex(i).also {
                val url = it.url

                Logging.d("$tag -> History item $i:${getHex(url.hash())}, ${it.url}")
            }
        }

        currentItem?.also {
            val url = it.url

            if (url != null) {
                Logging.d("$tag .... History current item ${getHex(url.hash())}, $url")
            }
        }
    }
}

private val versionFingerprint = Regex(" Version/(\\d)+(\\.(\\d)+)")
private val androidFingerprint = Regex("\\(Linux;.+; wv\\) ")
private val wvFingerprint = Regex("; wv\\) ")

/**
 * Drops the "; wv" marker and a one-dot version token, so "(Linux; Android 10; K; wv)
 * AppleWebKit/537.36 Version/4.0" becomes "(Linux; Android 10; K) AppleWebKit/537.36".
 */
fun WebSettings.modifyUserAgent() {
    userAgentString = userAgentString
        .replace(wvFingerprint, ") ")
        .replace(versionFingerprint, "")
}

fun WebSettings.removeAndroidInfo() {
    userAgentString = userAgentString
        .replace(androidFingerprint, "(Linux) ")
        .replace(versionFingerprint, "")
}

const val INVALID_INDEX = -1

const val URL_BLANK_PAGE = "about:blank"
