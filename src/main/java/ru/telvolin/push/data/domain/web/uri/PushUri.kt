/*
 * Sorts a raw link string into one PushUri subclass through create, which tries the two pay types
 * first and then a fixed chain of scheme and host tests; the first match wins. Each subclass keeps
 * the parsed Uri plus whatever it extracts when constructed.
 */
package ru.telvolin.push.data.domain.web.uri

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import ru.telvolin.push.data.domain.web.SCHEME_INTENT
import ru.telvolin.push.data.domain.web.SCHEME_MARKET
import ru.telvolin.push.data.domain.web.getEcoSystemAuthorities
import ru.telvolin.push.data.domain.web.ecoSystemSchemes
import ru.telvolin.push.utils.deeplink.UriHelper

/**
 * A link met in a push or a web page, typed by where it has to go. [create] picks the type; the
 * checks run in the order written there, so a pay link is never taken for a web link.
 */
sealed class PushUri(val uri: Uri) {

    companion object {
        private const val HOST_ONELINK = "onelink.me"

        fun create(rawUri: String): PushUri {
            val uri = Uri.parse(rawUri)
            val scheme = uri.scheme?.lowercase()
            val isNetworkUrl = URLUtil.isNetworkUrl(rawUri)
            val host = uri.host?.lowercase()
            return UmsPayUri.create(rawUri)
                ?: NspkUri.create(rawUri)
                ?: when {
                    UriHelper.isLoginUri(uri) -> LoginUri(uri)
                    scheme == SCHEME_MARKET -> MarketUri(uri)
                    scheme == SCHEME_INTENT -> ChromeUri(uri)
                    scheme != null && ecoSystemSchemes.containsKey(scheme) -> EcoSystemDeepLink(uri)
                    isNetworkUrl && host != null && getEcoSystemAuthorities().containsKey(host) -> EcoSystemWebLink(uri)
                    // Matches onelink.me and its subdomains: a.onelink.me passes, while
                    // notonelink.me fails because the leading dot is required.
                    isNetworkUrl && host != null && (host == HOST_ONELINK || host.endsWith(".$HOST_ONELINK")) -> OnelinkUri(uri)
                    // tel:123 has a scheme and is not http(s), so it lands here unless its scheme
                    // is an ecosystem one. A string with no scheme falls through to UnknownUri.
                    scheme != null && !isNetworkUrl -> CustomUri(uri)
                    else -> UnknownUri(uri)
                }
        }
    }
}

/** A page of the operator's login host. */
class LoginUri(uri: Uri) : PushUri(uri)

/** A store link, market://details?id=<package>. */
class MarketUri(uri: Uri) : PushUri(uri) {
    /**
     * Null when the link has no id parameter.
     */
    val packageName: String? = uri.getQueryParameter("id")

    companion object {
        fun createWithPackage(packageName: String): MarketUri =
            MarketUri(Uri.parse("$SCHEME_MARKET://details?id=$packageName"))
    }
}

/** An intent:// link as Chrome writes them; the link inside and its action are taken out. */
class ChromeUri(uri: Uri) : PushUri(uri) {
    /**
     * Null when the string is not a valid intent URI; embeddedUri is then empty, and action falls
     * back to ACTION_VIEW here and whenever the intent has no action.
     */
    val intent: Intent? = runCatching { Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
    val embeddedUri: String = intent?.dataString.orEmpty()
    val action: String = intent?.action ?: Intent.ACTION_VIEW
}

/** A link in the scheme of one of the ecosystem's apps. */
class EcoSystemDeepLink(uri: Uri) : PushUri(uri)

/**
 * A web link on an ecosystem host; [embeddedUri] is the ecosystem deep link that one of its query
 * parameters carries, if any.
 */
class EcoSystemWebLink(uri: Uri) : PushUri(uri) {
    val embeddedUri: PushUri? = runCatching {
        // Passes each query value in turn through create and stops at the first ecosystem deep
        // link. Nested web links don't count, and any exception gives null.
        uri.queryParameterNames.asSequence()
            .mapNotNull { uri.getQueryParameter(it) }
            .map { create(it) }
            .firstOrNull { it is EcoSystemDeepLink }
    }.getOrNull()
}

/** A OneLink redirect, which opens an app when one is installed for it. */
class OnelinkUri(uri: Uri) : PushUri(uri)

/** Any other non-web scheme (tel:, mailto:, another app's own scheme...). */
class CustomUri(uri: Uri) : PushUri(uri)

/** Anything else, mostly plain web links. */
class UnknownUri(uri: Uri) : PushUri(uri)
