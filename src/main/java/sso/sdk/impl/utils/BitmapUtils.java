/*
 * Bitmap helpers for avatars. hasContentRows checks whether most rows of an image hold any pixel
 * other than transparent black. toCircleAvatar scales an image and masks it into a filled circle
 * of a given square size. The two methods share no state, and the class is reached through
 * INSTANCE.
 */
package sso.sdk.impl.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import kotlin.ranges.RangesKt;

public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();

    // True when at least 85% of the rows contain a pixel that is not zero (transparent black)
    public static final boolean hasContentRows(BitmapUtils utils, Bitmap bitmap) {
        int filled = 0;
        if (bitmap == null) {
            return false;
        }
        int height = bitmap.getHeight();
        int contentRows = 0;
        // Each row is copied into a fresh one-row buffer and scanned until its first non-zero
        // pixel; a null bitmap was already rejected above.
        for (int row = 0; row < height; row++) {
            int width = bitmap.getWidth();
            int[] pixels = new int[width];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, row, bitmap.getWidth(), 1);
            int length = pixels.length;
            int column = 0;
            // column doubles as a flag: 1 when a non-zero pixel is found, 0 after a full scan
            // without one.
            while (true) {
                if (column >= length) {
                    column = 0;
                    break;
                }
                if (pixels[column] != 0) {
                    column = 1;
                    break;
                }
                column++;
            }
            if (column != 0) {
                contentRows++;
            }
        }
        // Example: a 20-row bitmap needs at least 17 content rows, since 20 × 0.85 = 17. A
        // zero-height bitmap scans no rows and passes, because 0 >= 0.
        if (contentRows >= bitmap.getHeight() * 0.85d) {
            filled = 1;
        }
        return filled != 0;
    }

    /**
     * Returns null when either side is zero or any step throws; otherwise returns a new
     * targetSize-square ARGB_8888 bitmap.
     */
    public final Bitmap toCircleAvatar(Bitmap bitmap, int targetSize) {
        if (bitmap.getWidth() != 0) {
            if (bitmap.getHeight() == 0) {
                return null;
            }
            try {
                if ((bitmap.getWidth() != targetSize) || bitmap.getHeight() != targetSize) {
                    // The shorter side is scaled to targetSize and the aspect ratio is kept: a
                    // 200×100 bitmap with targetSize 50 gives scale 2 and becomes 100×50.
                    float scale = (float) RangesKt.coerceAtMost(bitmap.getWidth(), bitmap.getHeight()) / targetSize;
                    if (scale == 0.0f) {
                        return null;
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), false);
                }
                Bitmap output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, targetSize, targetSize);

                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.parseColor("#BAB399"));

                float center = (targetSize / 2) + 0.7f;
                float radius = (targetSize / 2) + 0.1f;

                // The circle acts as a mask. Under SRC_IN the bitmap then shows only where the
                // circle was painted, and the rest stays transparent from drawARGB.
                canvas.drawCircle(center, center, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // The same rect is the source, so only the top-left targetSize square of the
                // scaled bitmap is drawn.
                canvas.drawBitmap(bitmap, rect, rect, paint);
                return output;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
