/*
 * Has one method, catchFrame, which hands the URI string to loadVideoThumbnail and returns its
 * bitmap unchanged.
 */
package ru.telvolin.push.player.utils

import android.graphics.Bitmap
import ru.telvolin.push.utils.loadVideoThumbnail

/**
 * Takes a preview frame of a video push for its notification; null when the video can't be read.
 */
internal object FrameCatcher {
    fun catchFrame(videoUri: String): Bitmap? = loadVideoThumbnail(videoUri)
}
