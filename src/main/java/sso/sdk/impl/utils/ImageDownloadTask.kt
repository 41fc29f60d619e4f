package sso.sdk.impl.utils

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper

import java.net.URL

import sso.sso.sso.core.AvatarStore

/**
 * Any failure (bad URL, network, I/O) is swallowed by runSafely. A stream that does not decode
 * ends quietly and leaves the view unchanged.
 */
internal class ImageDownloadTask(val loader: ImageLoadAction, val bitmapCache: AvatarStore) : Runnable {
    // Downloads the image off the main thread, then hands it to the main thread for display
    override fun run() = runSafely {
        val stream = URL(loader.url).openConnection().inputStream
        val bitmap = stream.use(BitmapFactory::decodeStream) ?: return@runSafely
        Handler(Looper.getMainLooper())
            .post(BitmapDisplayTask(this, bitmap))
    }
}
