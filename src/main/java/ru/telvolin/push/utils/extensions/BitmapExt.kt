package ru.telvolin.push.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import ru.telvolin.push.utils.image.BlurBuilder

/**
 * Makes image looks like if blur filter was applied.
 *
 * @param context passed to the blur builder.
 * @return results of blur transformation.
 */
internal fun Bitmap.applyBlur(context: Context): Bitmap {
    return BlurBuilder.blur(context, this)
}

/**
 * Makes image looks like if round filter was applied.
 *
 * Note, that part of picture will be lost after transformation.
 */
internal fun Bitmap.getAsRounded(): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val rect = Rect(0, 0, width, height)

    val paint = Paint()
    paint.isAntiAlias = true

    val canvas = Canvas(output)
    canvas.drawARGB(0, 0, 0, 0)
    // Output keeps the source size, but the radius is half the width, so on a non-square bitmap
    // the circle is sized by width alone.
    canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, canvas.width / 2f, paint)

    // The mask is drawn first, then SRC_IN keeps source pixels only where the circle was painted;
    // everything else stays transparent.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)

    return output
}

/**
 * Makes image looks like if round rectangle filter was applied.
 *
 * @param radius radius of the rounded corners.
 *
 * Note, that part of picture will be lost after transformation.
 */
internal fun Bitmap.asRoundedRect(radius: Float): Bitmap {
    val r = radius
    // Four x/y radius pairs, one per corner, all equal.
    val radii = floatArrayOf(
        r, r,
        r, r,
        r, r,
        r, r,
    )
    // Output is a side×side square cut from the top-left of the source, e.g. 300×200 keeps the
    // left 200×200 region.
    val side = Math.min(width, height)

    val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
    val rect = Rect(0, 0, side, side)
    val rectF = RectF(rect)

    val paint = Paint()
    paint.isAntiAlias = true

    val canvas = Canvas(output)
    canvas.drawARGB(0, 0, 0, 0)

    val path = Path()
    path.addRoundRect(rectF, radii, Path.Direction.CW)
    canvas.drawPath(path, paint)

    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)

    return output
}
