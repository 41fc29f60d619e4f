/*
 * Answers every PushSdk call without doing any work: each override except getVersion logs an error
 * naming itself through PushSdk.err and then returns false, PushHandler.Unknown or nothing.
 * PushSdk.create returns this object before it stores a client, so that log reaches a client
 * logger only if one was stored earlier in the same process.
 */
package ru.telvolin.push.sdk

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import ru.telvolin.push.data.model.PushHandler
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.unc.Unc

/**
 * Stub реализация public API SDK.
 *
 * Возвращается из [PushSdk.create], если вызов сделан не в главном процессе приложения.
 * Инициализация SDK при этом пропускается, а методы только логируют ошибку
 * и возвращают значения по умолчанию.
 */
object PushSdkStub : PushSdk {
    /**
     * src is nullable because enclosingMethod may be null, in which case the message reads "Method
     * null not implemented".
     */
    private fun printError(src: String?) {
        PushSdk.err("Method $src not implemented in PushSdk stub instance.")
    }

    /**
     * Returns the string form of this object's KClass, not a number, and is the only override that
     * logs nothing.
     */
    override fun getVersion(): String = PushSdkStub::class.toString()

    override fun isFeatureSupported(feature: PushSdkFeature): Boolean {
        // The empty anonymous object is a local class declared inside this method, so its
        // enclosingMethod yields this method's JVM name; every override below uses the same idiom.
        printError(object {}.javaClass.enclosingMethod?.name)
        return false
    }

    override fun inflateFeed(
        parent: ViewGroup,
        extras: Bundle?,
        onNavigationUpListener: Unc.OnNavigationUpListener?
    ) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    /**
     * The callback is never invoked, so a caller waiting for the unread count gets neither a value
     * nor an error.
     */
    override fun fetchUnreadCount(callback: PushSdk.UnreadCountCallback) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    @Deprecated("Deprecated in SDK")
    override fun onMessageReceived(messageIntent: Intent): Boolean {
        printError(object {}.javaClass.enclosingMethod?.name)
        return false
    }

    override fun definePushHandler(messageIntent: Intent): PushHandler {
        printError(object {}.javaClass.enclosingMethod?.name)
        // Unknown gives callers a non-null handler to branch on.
        return PushHandler.Unknown
    }

    override fun onUserLogin(idToken: String) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onUserLogout() {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun areNotificationsEnabled(): Boolean {
        printError(object {}.javaClass.enclosingMethod?.name)
        return false
    }

    override fun emulateSilentPush() {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun emulatePush(withVideo: Boolean) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    /**
     * The token is discarded, so nothing is kept for a later real instance.
     */
    override fun onNewMpsToken(mpsToken: String) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onNewFirebaseToken(fcmToken: String) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onTokensReady() {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    @Deprecated("Deprecated in SDK")
    override fun onVideoViewed(bundle: Bundle) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }

    override fun setAnalyticsEventListener(pushSdkEventListener: PushSdkEventListener) {
        printError(object {}.javaClass.enclosingMethod?.name)
    }
}
