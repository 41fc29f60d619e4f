/*
 * Answers two device questions: which packages can open a generic https link, and whether the
 * active network is usable for internet traffic.
 */
package ru.telvolin.push.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build

import java.util.UUID

internal object NetworkHelper {

    /**
     * Package names are lowercased and collected into a set, so a package with several matching
     * activities appears once.
     */
    fun getInstalledBrowsers(context: Context): Set<String> {
        val packageManager = context.packageManager
        // Random host so that only generic browsers resolve the intent
        val browserIntent = Intent("android.intent.action.VIEW", Uri.parse("https://${UUID.randomUUID()}.${UUID.randomUUID()}"))
        // API 33 and later take a ResolveInfoFlags object, while older versions take int flags;
        // MATCH_ALL also includes activities that are not the default handler.
        val browsers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(browserIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong()))
        } else {
            packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_ALL)
        }
        return browsers
            .map { it.activityInfo.packageName.lowercase() }
            .toSet()
    }

    fun isDeviceOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nc = cm.getNetworkCapabilities(cm.activeNetwork)
        // Returns false when there is no active network; VALIDATED requires that the system
        // confirmed working connectivity, not only a connected link.
        return nc != null &&
                nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
