/*
 * Reads, logs, checks and clears WebView cookies for a fixed set of domains through the platform
 * CookieManager. Every reader fetches the domain's cookie header with getCookie, splits it on "; "
 * and matches entries by the name before the first "=". Clearing either expires cookies one by one
 * with an empty value and Max-Age=-1, or wipes the whole store. clearUnusedCookies reads the three
 * values it keeps before the wipe and writes them back after it, so that order must hold.
 */
package ru.telvolin.push.unc.utils

import android.webkit.CookieManager

import ru.telvolin.push.utils.Logging

object CookieHelper {

    private const val COOKIES_DELIMITER = "; "

    private const val COOKIE_KEY_VALUE_DELIMITER = "="

    private const val COOKIE_ACCEPTANCE_POLICY = "MTSCookiesPolicyAccepted"

    private const val COOKIE_K = "k"

    private const val COOKIE_MTS_WEB_SSO = "MTSWebSSO"

    private const val COOKIE_MTS_WEB_SSO_PERSISTENT = "MTSWebSSOPersistent"

    private const val DOMAIN_MTS = "telvolin.ru"

    private const val DOMAIN_SSO = "login.telvolin.ru"

    private const val DOMAIN_UNC = "pc.telvolin.ru"

    private const val DOMAIN_UNC_TEST = "pctest.telvolin.ru"

    fun printMtsCookies(breakPoint: String) {
        Logging.d("vendor.example cookies in <<$breakPoint>>")
        printCookies(DOMAIN_MTS)
    }

    fun printSsoCookies(breakPoint: String) {
        Logging.d("$DOMAIN_SSO cookies in <<$breakPoint>>")
        printCookies(DOMAIN_SSO)
    }

    fun printUncCookies(breakPoint: String) {
        Logging.d("UNC cookies in <<$breakPoint>>")
        printCookies(DOMAIN_UNC)
        printCookies(DOMAIN_UNC_TEST)
    }

    private fun printCookies(url: String) {
        Logging.d("$url cookies:")
        // getCookie returns null when the domain has no cookies, and then nothing is logged after
        // the header line.
        val cookies = CookieManager.getInstance().getCookie(url)?.split(COOKIES_DELIMITER)
        cookies?.forEach {
            Logging.d("cookies  ---> $it")
        }
    }

    fun checkSsoCookieExists(): Boolean {
        // True if the SSO cookie has a non-empty value on either the main or the login domain; the
        // second lookup runs only when the first finds nothing.
        return checkCookieExists(DOMAIN_MTS, COOKIE_MTS_WEB_SSO) ||
                checkCookieExists(DOMAIN_SSO, COOKIE_MTS_WEB_SSO)
    }

    private fun checkCookieExists(url: String, cookieName: String): Boolean {
        return CookieManager.getInstance().getCookie(url)?.let { cookie ->
            val cookies = cookie.split(COOKIES_DELIMITER)
            // The prefix includes the equals sign and a value must follow: for cookieName k,
            // "k=abc" matches, while "k=" and "kx=1" do not.
            cookies.any { c ->
                c.trim().startsWith("$cookieName=") && c.substringAfter(COOKIE_KEY_VALUE_DELIMITER).isNotEmpty()
            }
        } ?: false
    }

    fun checkUncCookieExists(): Boolean {
        return checkCookieExists(DOMAIN_UNC, COOKIE_K) ||
                checkCookieExists(DOMAIN_UNC_TEST, COOKIE_K)
    }

    fun writeCookie(domain: String, cookie: String, value: String) {
        val cookieManager = CookieManager.getInstance()
        // Sets a single name=value pair and adds no attributes; nothing is flushed here.
        cookieManager.setCookie(domain, "$cookie=$value")
    }

    fun clearSsoCookies() {
        clearDomainCookies(DOMAIN_SSO)
    }

    fun clearMtsCookies() {
        clearDomainCookies(DOMAIN_MTS)
    }

    /**
     * Expires every cookie of the domain except the names in [exclude] (compared case-insensitively).
     */
    private fun clearDomainCookies(domain: String, exclude: List<String> = emptyList<String>()) {
        val cookieManager = CookieManager.getInstance()
        // If the domain has no cookies, the method returns early, with nothing to expire and no
        // flush.
        val cookies = cookieManager.getCookie(domain)?.split(COOKIES_DELIMITER) ?: return
        cookies.filter { it.isNotBlank() }.forEach {
            val cookieName = it.substringBefore(COOKIE_KEY_VALUE_DELIMITER)
            // Both sides are lowercased before comparing, so "K" in exclude also keeps "k". With
            // the default empty list, every named cookie is expired.
            if (exclude.map { it.lowercase() }.contains(cookieName.lowercase()).not()) {
                // An empty value with a negative Max-Age makes the manager drop the cookie.
                cookieManager.setCookie(domain, "$cookieName=; Max-Age=-1")
            }
        }
        cookieManager.flush()
    }

    fun clearAllCookies() {
        CookieManager.getInstance().apply {
            // The callbacks are null, so the removals report no completion; flush then persists
            // the result.
            removeAllCookies(null)
            removeSessionCookies(null)
            flush()
        }
    }

    /**
     * Clear cookies of the UNC domains
     */

    fun clearUncCookies() {
        clearDomainCookies(DOMAIN_UNC)
        clearDomainCookies(DOMAIN_UNC_TEST)
    }

    /**
     * Clear all cookies. Restore cookie "k" for the UNC domains
     * and "MTSCookiesPolicyAccepted" for the main domain
     */

    fun clearUnusedCookies() {
        val cookieAcceptancePolicy = getCookieByName(DOMAIN_MTS, COOKIE_ACCEPTANCE_POLICY)
        val uncToken = getCookieByName(DOMAIN_UNC, COOKIE_K)
        val uncTokenTest = getCookieByName(DOMAIN_UNC_TEST, COOKIE_K)

        // This removes everything, including the three saved values. Each value that was found is
        // written back below as a plain name=value pair with no other attributes.
        clearAllCookies()

        cookieAcceptancePolicy?.let {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(DOMAIN_MTS, "$COOKIE_ACCEPTANCE_POLICY$COOKIE_KEY_VALUE_DELIMITER$it")
        }
        uncToken?.let {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(DOMAIN_UNC,"$COOKIE_K$COOKIE_KEY_VALUE_DELIMITER$it")
        }
        uncTokenTest?.let {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(DOMAIN_UNC_TEST,"$COOKIE_K$COOKIE_KEY_VALUE_DELIMITER$it")
        }
    }

    private fun getCookieByName(url: String, name: String): String? {
        CookieManager.getInstance().getCookie(url)?.let { cookie->
            val cookies = cookie.split(COOKIES_DELIMITER)
            // Takes the first matching entry and returns what follows its first "=", so "k=a=b"
            // yields "a=b". Returns null when the name is absent or the domain has no cookies.
            return cookies.firstOrNull {
                it.trim().startsWith("$name$COOKIE_KEY_VALUE_DELIMITER")
            }?.trim()?.substringAfter("=")
        } ?: run {
            return null
        }
    }

    private fun invalidateCookie(url: String, cookieName: String) {
        val cookieManager = CookieManager.getInstance()
        // Expires every entry whose name equals cookieName, ignoring case; checkCookieExists, by
        // contrast, matches case-sensitively. Unlike clearDomainCookies, it does not flush.
        cookieManager.getCookie(url)?.let { cookie ->
            val cookies = cookie.split(COOKIES_DELIMITER)
            cookies.filter { it.isNotBlank() }.forEach {
                val cookieNameExisting = it.substringBefore(COOKIE_KEY_VALUE_DELIMITER)
                if (cookieNameExisting.equals(cookieName, ignoreCase = true)) {
                    cookieManager.setCookie(url, "$cookieNameExisting=; Max-Age=-1")
                }
            }
        }
    }
}
