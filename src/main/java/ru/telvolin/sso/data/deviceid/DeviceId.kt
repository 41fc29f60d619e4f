/*
 * Builds a snapshot of the device (a fresh random UUID, manufacturer, model, user-set device name,
 * cellular IP, default time zone and language) and turns it into Base64-wrapped JSON. Call create
 * to gather the values, then encode to get the string. The SerializedName annotations fix the JSON
 * keys Gson writes, so renaming a property leaves the output keys unchanged.
 */
package ru.telvolin.sso.data.deviceid

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import lanviRia.lanviRia.lanviRia.Patf2eQz62.lanviRia.IpAddressResolver

data class DeviceId(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("vendor")
    val vendor: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("ip")
    val ipAddress: String,
    @SerializedName("timezone")
    val timeZone: String,
    @SerializedName("locale")
    val language: String,
    @SerializedName("useragent")
    val useragent: String = ""
) {
    companion object {

        fun create(
            context: Context
        ): DeviceId {
            val uuid = UUID.randomUUID().toString()
            val vendor = Build.MANUFACTURER
            val model = Build.MODEL
            // Returns null when no device name is set. That null becomes an empty string below.
            val name = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            val ip = IpAddressResolver.findCellularAddress()
            val timeZone = TimeZone.getDefault().id
            val language = Locale.getDefault().language
            return DeviceId(
                uuid = uuid,
                platform = "android",
                timeZone = timeZone,
                language = language,
                vendor = vendor,
                model = model,
                name = name ?: "",
                ipAddress = ip
            )

        }
    }

    fun encode(): String {
        val json = Gson().toJson(this)
        // Base64.DEFAULT adds line breaks every 76 output characters plus a trailing newline.
        // toByteArray uses UTF-8.
        return Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
    }
}
