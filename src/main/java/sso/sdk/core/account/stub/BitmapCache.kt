package sso.sdk.core.account.stub

import android.graphics.Bitmap
import sso.sso.sso.core.AvatarStore

// Store that keeps nothing: saving is ignored and loading always yields null
object BitmapCache : AvatarStore {
    override fun saveImage(url: String, avatar: Bitmap) {
    }

    /**
     * Every load misses, so callers must fetch the image again each time.
     */
    override fun loadImage(url: String): Bitmap? {
        return null
    }
}
