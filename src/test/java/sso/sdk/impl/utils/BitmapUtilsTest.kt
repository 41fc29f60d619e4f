/*
 * Checks BitmapUtils.hasContentRows on two 4×4 bitmaps: all pixels Color.RED gives true, while the
 * all-zero pixel array, every pixel with alpha 0, gives false.
 */
package sso.sdk.impl.utils

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {
    /** Decides whether an avatar is cached and whether a cached one is used. */
    @Test
    fun opaquePicturesHaveContentRowsAndBlankOnesNone() {
        val opaque = Bitmap.createBitmap(IntArray(16) { Color.RED }, 4, 4, Bitmap.Config.ARGB_8888)
        val blank = Bitmap.createBitmap(IntArray(16), 4, 4, Bitmap.Config.ARGB_8888)
        assertEquals(true to false, BitmapUtils.hasContentRows(BitmapUtils.INSTANCE, opaque) to
            BitmapUtils.hasContentRows(BitmapUtils.INSTANCE, blank))
    }
}
