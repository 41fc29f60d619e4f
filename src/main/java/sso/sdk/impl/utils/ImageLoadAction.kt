/*
 * Shows a cached avatar with content rows right away unless a reload is forced; otherwise it
 * downloads on a new thread, and the display task caches and shows it.
 */
package sso.sdk.impl.utils

import android.widget.ImageView

import sso.sso.sso.core.AvatarStore
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

internal class ImageLoadAction(
    val imageView: ImageView,
    private val forceReload: Boolean,
    val url: String,
    val targetSize: Int
) : () -> Unit {
    override fun invoke() {
        val bitmapCache: AvatarStore = SsoComponents.avatarStoreLazy.value
        // Use the cached image unless a reload is forced
        if (!forceReload) {
            val bitmap = bitmapCache.loadImage(url)
            if (BitmapUtils.hasContentRows(BitmapUtils.INSTANCE, bitmap)) {
                imageView.setImageBitmap(bitmap)
                return
            }
        }

        Thread(ImageDownloadTask(this, bitmapCache)).start()
    }
}
