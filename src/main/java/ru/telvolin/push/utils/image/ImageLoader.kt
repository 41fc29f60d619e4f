/*
 * Declares the suspendable bitmap-loading contract and two lazily created 350x350 ARGB bitmaps,
 * solid red and fully transparent, shared by all users after first access.
 */
package ru.telvolin.push.utils.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

interface ImageLoader {
    suspend fun loadBitmap(url: String): Bitmap?

    companion object {
        private const val DEFAULT_DIM = 350

        internal val solidBitmap: Bitmap by lazy {
            Bitmap.createBitmap(DEFAULT_DIM, DEFAULT_DIM, Bitmap.Config.ARGB_8888).apply {
                val canvas = Canvas(this)
                canvas.drawColor(Color.RED)
            }
        }

        val transparentBitmap: Bitmap by lazy {
            Bitmap.createBitmap(DEFAULT_DIM, DEFAULT_DIM, Bitmap.Config.ARGB_8888).apply {
                val canvas = Canvas(this)
                canvas.drawColor(android.graphics.Color.TRANSPARENT)
            }
        }
    }
}
