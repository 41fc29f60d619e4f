/*
 * Serializable record of one push notification, holding its ids, msisdn, url, display text, a
 * hasProfile flag and optional open-state text and media links, plus an extension that copies part
 * of it into an Android Bundle.
 */
package ru.telvolin.push.data.domain

import android.os.Bundle
import kotlinx.serialization.Serializable
import ru.telvolin.push.utils.annotations.Version

@Serializable
@Version(major = 1, minor = 0, patch = 0)
data class PushInfo(
    val id: Int,
    val msisdn: String,
    val informId: String,
    val url: String,
    val title: String,
    val text: String,
    val hasProfile: Boolean,
    val titleOpen: String? = null,
    val textOpen: String? = null,
    val imageUri: String? = null,
    val videoUri: String? = null
) {
    companion object {
        const val PUSH_INFO_KEY: String = "push_info"

        /**
         * Only id (converted to a string), msisdn, url, title and text go into the Bundle;
         * informId, hasProfile and every nullable field are left out.
         */
        fun PushInfo.toBundle(): Bundle = Bundle().apply {
            putString("id", id.toString())
            putString("msisdn", msisdn)
            putString("url", url)
            putString("title", title)
            putString("text", text)
        }
    }
}
