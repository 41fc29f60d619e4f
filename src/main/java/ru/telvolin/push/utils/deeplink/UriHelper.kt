/*
 * Classifies Android Uri values by host, scheme and path so callers can route links. Most checks
 * confirm an http or https URL with URLUtil.isNetworkUrl and compare the host case-insensitively
 * before testing the path. The regex checks instead lowercase the whole URI string and match it
 * end to end. resolveEcoSystemPackageName maps a scheme through the shared ecoSystemSchemes table.
 */
package ru.telvolin.push.utils.deeplink

import android.net.Uri
import android.webkit.URLUtil
import ru.telvolin.push.data.domain.web.ecoSystemSchemes

internal object UriHelper {

    private const val PATH_LOGIN_FORM_1 = "/amserver/NUI/"
    private const val PATH_LOGIN_FORM_2 = "/amserver/NUI"
    private const val PATH_LOGIN_FORM_LAST_SEGMENT = "NUI"

    /**
     * String.matches needs the whole path to fit: an optional /service prefix, then /messages/,
     * then four groups of 4 to 8 alphanumerics each ending in a hyphen, then exactly 12
     * alphanumerics. For example, /messages/abcd-abcd-abcd-abcd-abcdefghijkl passes, and the same
     * path with a trailing slash fails.
     */
    private val matcherPathUncPost = """^(/service)?/messages/([a-zA-Z0-9]{4,8}-){4}[a-zA-Z0-9]{12}""".toRegex()

    /**
     * The main pattern accepts only the bare root of either host, with an optional trailing slash.
     * The callback pattern needs a non-empty code value.
     */
    private val matcherUncMain = """^https://(pc|pctest)\.telvolin\.ru/?$""".toRegex()
    private val matcherUncCallback = """^https://(pc|pctest)\.telvolin\.ru/callback\?code=.+""".toRegex()
    private val matcherUncAny = """^https://(pc|pctest)\.telvolin\.ru.*""".toRegex()
    @Deprecated("Deprecated in SDK")
    private val matcherUncAuth = """^https://(pc|pctest)\.telvolin\.ru/login\?mobile=true&roaming=(true|false)&theme=(light|dark|system)&picture=https://(.)+""".toRegex()

    /**
     * The pattern's trailing .* would also accept a longer host starting with pc.telvolin.ru, so the
     * host is compared exactly as well.
     */
    fun isAnyUncUri(uri: Uri): Boolean {
        val host = uri.host
        return matcherUncAny.matches(uri.toString().lowercase()) &&
                (host.equals("pc.telvolin.ru", ignoreCase = true) || host.equals("pctest.telvolin.ru", ignoreCase = true))
    }

    fun isAuthenticatedUncUri(uri: Uri): Boolean {
        // Lowercasing lets the lowercase-only alternatives accept any letter case, so theme=DARK
        // still matches.
        val uriInLowerCase = uri.toString().lowercase()
        return matcherUncAuth.matches(uriInLowerCase) || matcherUncMain.matches(uriInLowerCase)
    }

    fun isUncPostUri(uri: Uri): Boolean {
        val isNetworkUrl = URLUtil.isNetworkUrl(uri.toString())
        val isUncHost = uri.host.equals("pc.telvolin.ru", ignoreCase = true)
        val isTestUncHost = uri.host.equals("pctest.telvolin.ru", ignoreCase = true)

        val isUncUrl = isNetworkUrl && (isUncHost || isTestUncHost)
        if (!isUncUrl) return false

        // Uri.path holds no query or fragment, so only the path is tested. A null path gives
        // false.
        val uncMessagePart = uri.path
        return uncMessagePart?.matches(matcherPathUncPost) ?: false
    }

    fun isLoginFormUri(uri: Uri) = URLUtil.isNetworkUrl(uri.toString())
            && uri.host.equals("login.telvolin.ru", ignoreCase = true)
            && isContainLoginFormPath(uri)

    fun isLoginUri(uri: Uri) = URLUtil.isNetworkUrl(uri.toString())
            && uri.host.equals("login.telvolin.ru", ignoreCase = true)

    private fun isContainLoginFormPath(uri: Uri): Boolean {
        return try {
            // Both paths in the constants already end in the NUI segment, so the full-path
            // comparison decides the result. Any Throwable raised here is turned into false.
            uri.lastPathSegment?.equals(PATH_LOGIN_FORM_LAST_SEGMENT, true) == true &&
                    (uri.path?.equals(PATH_LOGIN_FORM_1, true) == true ||
                            uri.path?.equals(PATH_LOGIN_FORM_2, true) == true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns null when the Uri has no scheme or when the scheme is not a key in ecoSystemSchemes.
     */
    fun resolveEcoSystemPackageName(uri: Uri): String? = uri.scheme?.let { ecoSystemSchemes[it] }
}
