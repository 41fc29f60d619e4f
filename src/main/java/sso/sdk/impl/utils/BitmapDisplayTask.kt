/*
 * Posted to the main looper by the download task, it rounds the bitmap to the target size, caches
 * it if it has content rows, and displays it.
 */
package sso.sdk.impl.utils

import android.graphics.Bitmap

internal class BitmapDisplayTask(private val task: ImageDownloadTask, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        BitmapUtils.INSTANCE.toCircleAvatar(bitmap, task.loader.targetSize)?.let {
            if (BitmapUtils.hasContentRows(BitmapUtils.INSTANCE, it)) {
                task.bitmapCache.saveImage(task.loader.url, it)
            }
            task.loader.imageView.setImageBitmap(it)
        }
    }
}
