/*
 * Turns a raw push link into a UriType.DeepLink that names the package and activity to open, or
 * into null when nothing should be launched. resolve parses the string with PushUri.create and
 * dispatches on the resulting subtype to one handler. Ecosystem links prefer an activity from
 * ecoSystemPackages or from this app, and otherwise fall back to a package name from UriHelper.
 * Onelink and unknown links are dropped when the chosen activity class matches the Chrome pattern.
 * The object keeps no mutable state.
 */
package ru.telvolin.push.utils

import android.content.Context
import java.util.Locale
import kotlin.text.Regex
import ru.telvolin.push.data.domain.web.ecoSystemPackages
import ru.telvolin.push.data.domain.web.uri.ChromeUri
import ru.telvolin.push.data.domain.web.uri.CustomUri
import ru.telvolin.push.data.domain.web.uri.EcoSystemDeepLink
import ru.telvolin.push.data.domain.web.uri.EcoSystemWebLink
import ru.telvolin.push.data.domain.web.uri.MarketUri
import ru.telvolin.push.data.domain.web.uri.NspkUri
import ru.telvolin.push.data.domain.web.uri.OnelinkUri
import ru.telvolin.push.data.domain.web.uri.PushUri
import ru.telvolin.push.data.domain.web.uri.UnknownUri
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.utils.deeplink.UriHelper
import ru.telvolin.push.utils.extensions.resolveAllActivities

internal object DeepLinkResolver {

    private const val TAG = "DeepLinkResolver"
    /**
     * Matches names that start with org. or com. and contain .chrome. with at least one character
     * on each side; org.example.chrome.Main matches, but com.chrome.Main does not.
     */
    private val matcherChrome = Regex("^(org|com)\\.(.)+\\.chrome\\.(.)+")

    fun resolve(rawUri: String, context: Context): UriType.DeepLink? {
        return try {
            val uriType = PushUri.create(rawUri)
            // NspkUri and any subtype not listed return null without looking up activities.
            when (uriType) {
                is EcoSystemWebLink -> handleEcoSystemUri(uriType, context)
                is EcoSystemDeepLink -> handleEcoSystemDeepLink(uriType, context)
                is NspkUri -> null // nothing to do here
                is OnelinkUri -> handleOnelinkUri(uriType, context)
                is ChromeUri -> handleChromeUri(uriType, context)
                is MarketUri -> handleMarketUri(uriType, context)
                is CustomUri -> handleCustomUri(uriType, context)
                is UnknownUri -> handleUnknownUri(uriType, context)
                else -> null
            }
        } catch (t: Throwable) {
            // Any Throwable from parsing or resolving is swallowed and reported as no deep link.
            null
        }
    }

    private fun handleMarketUri(marketUri: MarketUri, context: Context): UriType.DeepLink? {
        Logging.d("$TAG.handleMarketUri resolved")
        // A market link without a package name returns null through the elvis return; otherwise
        // the activity name is left empty.
        return UriType.DeepLink(marketUri.uri.toString(), marketUri.packageName ?: return null, "")
    }

    private fun handleEcoSystemDeepLink(deepLink: EcoSystemDeepLink, context: Context): UriType.DeepLink? {
        // Picks the first resolved activity whose lowercased package is in ecoSystemPackages, or
        // whose package equals this app's package ignoring case; the order of the resolved list
        // decides between several matches.
        val activityResolved = deepLink.uri.resolveAllActivities(context).firstOrNull { resolveInfo ->
            // Список пакетов экосистемы + свое приложение
            resolveInfo.activityInfo.packageName.lowercase(Locale.ROOT) in ecoSystemPackages ||
                    resolveInfo.activityInfo.packageName.equals(context.packageName, true)
        }
        return if (activityResolved != null) {
            Logging.d("$TAG.handleEcoSystemDeepLink resolved to target activity")
            UriType.DeepLink(
                deepLink.uri.toString(),
                activityResolved.activityInfo.packageName,
                activityResolved.activityInfo.name
            )
        } else {
            // With no matching activity, falls back to the package name UriHelper derives from the
            // link, with an empty activity name, or returns null if it derives none.
            UriHelper.resolveEcoSystemPackageName(deepLink.uri)?.let {
                Logging.d("$TAG.handleEcoSystemDeepLink resolved to GooglePlay App")
                UriType.DeepLink(deepLink.uri.toString(), it, "")
            }
        }
    }

    private fun handleEcoSystemUri(ecosystemUri: EcoSystemWebLink, context: Context): UriType.DeepLink? {
        // Only a web link whose embedded link is an ecosystem deep link is handled; any other
        // embedded value gives null.
        return (ecosystemUri.embeddedUri as? EcoSystemDeepLink)?.let {
            handleEcoSystemDeepLink(it, context)
        }
    }

    private fun handleOnelinkUri(onelinkUri: OnelinkUri, context: Context): UriType.DeepLink? {
        // Resolves the default activity, then returns null when its class name matches
        // matcherChrome.
        return resolveDefaultComponent(onelinkUri, context)?.let {
            if (it.activityClassName.matches(matcherChrome)) null else it
        }
    }

    private fun handleUnknownUri(unknownUri: UnknownUri, context: Context): UriType.DeepLink? {
        return resolveDefaultComponent(unknownUri, context)?.let {
            if (it.activityClassName.matches(matcherChrome)) null else it
        }
    }

    private fun handleCustomUri(customUri: CustomUri, context: Context): UriType.DeepLink? {
        return resolveDefaultComponent(customUri, context)
    }

    private fun handleChromeUri(chromeUri: ChromeUri, context: Context): UriType.DeepLink? {
        return resolveDefaultComponent(chromeUri, context)
    }

    private fun resolveDefaultComponent(pushUri: PushUri, context: Context): UriType.DeepLink? {
        // Takes the first entry from resolveAllActivities with no filtering; an empty result gives
        // null.
        val activityResolved = pushUri.uri.resolveAllActivities(context).firstOrNull()
        return activityResolved?.let { resolved ->
            Logging.d("$TAG.resolveDefault resolved for ${pushUri::class.simpleName}")
            UriType.DeepLink(
                pushUri.uri.toString(),
                resolved.activityInfo.packageName,
                resolved.activityInfo.name
            )
        }
    }
}
