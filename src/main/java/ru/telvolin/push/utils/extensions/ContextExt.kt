/*
 * Answers device and app questions from a Context: whether a Wi-Fi or cellular network is active,
 * which Activity hosts a themed context, which activity of this package handles the launcher
 * intent, the theme's window background color, whether the caller runs in the process named after
 * the package, and whether WebView is usable. Nothing is cached: each call reads system services
 * or the theme afresh. The launcher lookup relies on Intent.resolveAllActivities.
 */
package ru.telvolin.push.utils.extensions

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.webkit.CookieManager
import androidx.core.content.ContextCompat

/**
 * Проверяет есть ли интернет у мобильного приложения
 */
fun Context.checkForInternet(): Boolean {
    this.apply {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no default network, or no capabilities for it, both mean offline.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        // Only the transport type is checked, not whether the network has validated internet
        // access, and a network reporting only Ethernet counts as offline.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }
    }
}

/**
 * Проверяет отсутствие интернета у мобильного приложения
 */
fun Context.checkNoInternet(): Boolean = !checkForInternet()

/**
 * Возвращает [Application] или null
 */
val Context.application: Application?
    get() = applicationContext as? Application

/**
 * Возвращает хост: [Activity] или null
 */
val Context.hostActivity: Activity?
    get() = (if (this is ContextThemeWrapper) baseContext else this) as? Activity

/**
 * Возвращает имя класса стартовой [Activity] или null
 */
val Context.launcherActivityClassName: String?
    get() {
        // This intent matches the launcher entries of every installed app, which is why the
        // results are filtered by package below.
        val launcherIntent = Intent().apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        launcherIntent.resolveAllActivities(this).forEach {
            // The first entry from our package wins, in the order the package manager returned
            // them.
            if (it.activityInfo.packageName == packageName) return it.activityInfo.name
        }
        return null
    }

/**
 * Возвращает цвет фона текущей темы или null
 */
val Context.themeAttributeWindowBackground: Int?
    get() {
        val typedValue = TypedValue()
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
        // With resolveRefs true, a color attribute yields its ARGB value directly in data. Any
        // other type is loaded as a drawable resource, and only a ColorDrawable gives a color, so
        // a gradient or bitmap background returns null.
        val color = when (typedValue.type) {
            in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> typedValue.data
            else -> {
                val drawable = ContextCompat.getDrawable(this, typedValue.resourceId)

                if (drawable is ColorDrawable) {
                    drawable.color
                } else {
                    null
                }
            }
        }
        return color
    }

/**
 * Проверяет на принадлежность процессу приложения
 */
@Suppress("deprecation")
fun Context.isRunningInMainProcess(): Boolean {
    val pid = Process.myPid()
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    manager?.runningAppProcesses?.forEach {
        // A secondary process named with a colon suffix does not match the package name and yields
        // false. A null process list also yields false.
        if (it.pid == pid && it.processName.equals(packageName, ignoreCase = true)) {
            return true
        }
    }
    return false
}

/**
 * Проверяет доступен ли webview на устройстве
 */
fun Context.isWebViewAvailable(): Boolean =
    packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) &&
        runCatching { CookieManager.getInstance() }.isSuccess
