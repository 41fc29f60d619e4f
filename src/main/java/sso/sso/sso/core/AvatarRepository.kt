/*
 * Caches avatar bitmaps as Base64-encoded PNG strings inside one JSON object keyed by URL, stored
 * under the "avatar" user-data key. Saving is a read-modify-write of that whole object, and
 * loading decodes the one entry for the URL.
 */
package sso.sso.sso.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.ByteArrayOutputStream

import org.json.JSONObject

internal class AvatarRepository(context: Context) : AccountStore(context), AvatarStore {

  override fun saveImage(url: String, avatar: Bitmap) {
    val raw = getUserData("avatar")
    val json = JSONObject(raw ?: "{}")
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 80 has no effect.
    avatar.compress(Bitmap.CompressFormat.PNG, 80, baos)
    val bytes = baos.toByteArray()
    val data = Base64.encodeToString(bytes, Base64.DEFAULT)
    // Saving again for the same URL overwrites the earlier image.
    json.put(url, data)
    putUserData("avatar", json.toString())
  }

  override fun loadImage(url: String): Bitmap? {
    val raw = getUserData("avatar")
    if (raw != null) {
      val json = JSONObject(raw)
      // A missing URL key throws, which is mapped to null, so loadImage returns null.
      val data = try {
        json[url].toString()
      } catch (ignored: Exception) {
        null
      }
      if (data.isNullOrBlank()) return null
      val bytes = Base64.decode(data, Base64.DEFAULT)
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
    return null
  }
}
