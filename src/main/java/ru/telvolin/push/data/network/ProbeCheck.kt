/*
 * Gson body of the probe response; generated_at and duration_millis stay null when the server
 * omits them.
 */
package ru.telvolin.push.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ProbeCheck(
    @Expose
    @SerializedName("generated_at")
    val generatedAt: String? = null,

    @Expose
    @SerializedName("duration_millis")
    val durationMillis: Long? = null
)
