/*
 * Stateless Context helpers for a WebView asset loader, the current theme and the roaming state,
 * callable in any order.
 */
package ru.telvolin.push.unc.utils.extensions

import android.content.Context
import android.content.res.Configuration
import android.telephony.TelephonyManager
import androidx.webkit.WebViewAssetLoader
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.utils.Logging

internal fun Context.buildAssetLoader(): WebViewAssetLoader = WebViewAssetLoader.Builder()
    .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
    .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(this))
    .build()

internal fun Context.getAppTheme(): AppTheme {
        // Only the night bits of uiMode are kept, so an undefined night mode falls through to
        // AppTheme.System.
        return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> AppTheme.Light
            Configuration.UI_MODE_NIGHT_YES -> AppTheme.Night
            else -> AppTheme.System
        }
    }

internal fun Context.isRoaming(): Boolean {
    // Any exception, including a failed cast of the system service, is logged and reported as not
    // roaming.
    return try {
        (this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).isNetworkRoaming
    } catch (e: Exception) {
        Logging.e(e)
        false
    }
}
