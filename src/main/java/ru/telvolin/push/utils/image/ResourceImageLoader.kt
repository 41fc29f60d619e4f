package ru.telvolin.push.utils.image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

internal class ResourceImageLoader(private val context: Context) : ImageLoader {
    override suspend fun loadBitmap(url: String): Bitmap? =
        runCatching {
            val uri = Uri.parse(url)
            val packageName = uri.lastPathSegment

            if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE && packageName != null) {
                val resValue = context.resources.getIdentifier(
                    packageName, "drawable", context.packageName
                )

                // An unknown name gives id 0, and the lookup throws, so the loader returns null.
                // Found drawables are always rendered at 150x150.
                AppCompatResources.getDrawable(context, resValue)
                    ?.toBitmap(150, 150)
            }
            else
                null
        }.getOrNull()
}
