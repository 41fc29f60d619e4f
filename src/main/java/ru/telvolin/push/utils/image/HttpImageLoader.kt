/*
 * Loads bitmaps over HTTP(S) and memoizes them by exact URL string in a map held in the companion,
 * so every instance shares the same cache. A cache hit returns immediately; otherwise a connection
 * is opened with 10-second timeouts and redirects followed, and the stream is decoded. Any failure
 * along the way, including a URL that does not open an HttpURLConnection or a stream that does not
 * decode, ends as null.
 */
package ru.telvolin.push.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import ru.telvolin.push.R
import ru.telvolin.push.utils.Logging
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

internal class HttpImageLoader(
    private val context: Context,
    private val defaultDrawableId: Int = R.drawable.ic_logo_mts
) : ImageLoader {

    @Suppress("PrivatePropertyName")
    private val TAG = "ImageLoader"

    /**
     * Built on first access: a missing drawable gives the shared transparent bitmap, a
     * BitmapDrawable gives its own bitmap, and any other drawable is rasterized at its intrinsic
     * size.
     */
    private val defaultBitmap: Bitmap by lazy {
        when (val drawable = ContextCompat.getDrawable(context, defaultDrawableId)) {
            null -> ImageLoader.transparentBitmap
            is BitmapDrawable -> drawable.bitmap
            else -> Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            ).also { bitmap ->
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }
    }

    override suspend fun loadBitmap(url: String): Bitmap? {
        Logging.d("$TAG::loadBitmap from $url")

        bitmapCache[url]?.run { return this }

        return runCatching { (URL(url).openConnection() as HttpURLConnection) }
            .mapCatching {
                it.connectTimeout = CONNECT_TIMEOUT
                it.readTimeout = READ_TIMEOUT
                it.instanceFollowRedirects = true

                // decodeStream returns null for data it cannot decode, which the elvis turns into
                // an exception and getOrNull into null; putIfAbsent keeps the first bitmap when
                // two loads of one URL race.
                it.inputStream.use { stream ->
                    BitmapFactory.decodeStream(stream).also { bitmap ->
                        bitmapCache.putIfAbsent(url, bitmap)
                    }
                } ?: throw Exception("$TAG Invalid image url $url")
            }
            .getOrNull()
    }

    companion object {
        private const val CONNECT_TIMEOUT = 10 * 1000 // ms

        private const val READ_TIMEOUT = 10 * 1000 //ms

        val bitmapCache = ConcurrentHashMap<String, Bitmap>()
    }
}
