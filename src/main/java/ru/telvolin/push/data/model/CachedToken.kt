package ru.telvolin.push.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

data class CachedToken(
    @Expose @SerializedName("data") val data: String,
    @Expose @SerializedName("isUploaded") val isUploaded: Boolean = false
) {

    // A token counts as expired five minutes before its real expiry time, or when it can't be parsed.
    val isExpired: Boolean
        get() {
            val token = SsoIdToken.Fabric.create(data)
            // expireTime is in seconds: 1000 becomes 1,000,000 ms, minus 300,000 ms gives 700,000.
            val expiresAt = token?.payload?.expireTime
                ?.let { timestamp -> TimeUnit.SECONDS.toMillis(timestamp) - TimeUnit.MINUTES.toMillis(5) }
            return expiresAt?.let { System.currentTimeMillis() >= it } ?: true
        }

    val isNotExpired: Boolean
        get() = !isExpired
}
