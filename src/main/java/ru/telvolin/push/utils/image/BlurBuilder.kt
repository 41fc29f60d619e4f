/*
 * Produces a blurred, downscaled copy of a bitmap with a RenderScript blur intrinsic. The image is
 * shrunk to 40% first, blurred into a second bitmap through input and output allocations, and the
 * allocations and script are released before the result is returned. Any failure logs the
 * throwable and hands back the original image unchanged.
 */
package ru.telvolin.push.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import ru.telvolin.push.utils.Logging
import kotlin.math.roundToInt

internal object BlurBuilder {
    private const val BITMAP_SCALE = 0.4f
    private const val BLUR_RADIUS = 7.5f

    fun blur(context: Context, image: Bitmap): Bitmap {
        var rs: RenderScript? = null
        return try {
            // A 1000x500 image becomes 400x200 here, so the blur runs on fewer pixels and the
            // caller gets the smaller size back.
            val width = (image.width * BITMAP_SCALE).roundToInt()
            val height = (image.height * BITMAP_SCALE).roundToInt()
            val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
            // A copy of the scaled bitmap serves as the output target, so the result has the same
            // size and config.
            val outputBitmap = Bitmap.createBitmap(inputBitmap)
            rs = RenderScript.create(context)

            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
            val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)

            theIntrinsic.setRadius(BLUR_RADIUS)
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(outputBitmap)
            tmpIn.destroy()
            tmpOut.destroy()
            theIntrinsic.destroy()

            outputBitmap
        } catch (t: Throwable) {
            Logging.e(t)
            // On failure the caller receives the untouched full-size input, not a scaled or partly
            // blurred one.
            image
        } finally {
            // The context is ended on every outcome, a failed call included.
            rs?.destroy()
        }
    }
}
