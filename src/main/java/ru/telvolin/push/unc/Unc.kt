/*
 * Declares the feed calls the SDK makes; the companion's getAppName reads the app name of
 * PushSdk.client and returns an empty string when no client is set.
 */
package ru.telvolin.push.unc

import android.os.Bundle
import android.view.ViewGroup
import ru.telvolin.push.sdk.PushSdk

/**
 * The message feed: shown inside a host container, the unread count and the logout clean-up.
 */
interface Unc {

    fun setup(container: ViewGroup, data: Bundle?, callback: OnNavigationUpListener?)

    fun showAlertFeatureNotAvailable()

    fun unreadCount(callback: PushSdk.UnreadCountCallback)

    fun onUserLogout()

    fun interface OnNavigationUpListener {
        fun onNavigationUp()
    }

    companion object {
        fun getAppName(): String = PushSdk.client?.appName ?: ""
    }
}
