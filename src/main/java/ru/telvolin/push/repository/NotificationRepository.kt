/*
 * Declares notification operations: loading an image from a URL, and reporting a push callback
 * either directly or through background work.
 */
package ru.telvolin.push.repository

import android.graphics.Bitmap
import ru.telvolin.push.data.network.callback.AppCallback

internal interface NotificationRepository {
    suspend fun loadBitmap(url: String?): Bitmap?
    suspend fun sendPushCallBack(appCallback: AppCallback)
    fun sendPushCallbackWithRemoteWorker(appCallback: AppCallback)
}
