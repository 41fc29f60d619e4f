/*
 * Shared helpers for the push SDK: request codes from the nanosecond clock, media URL patterns,
 * intents shaped like received pushes for testing, UTC timestamps, turning string maps into typed
 * models through JSON and Gson, running code on the main thread, debug strings for views and
 * measure specs, PendingIntent flags, byte conversions, URL checks and video thumbnails. The
 * functions share no state; every formatter, Gson instance and coroutine scope is created per
 * call.
 */
package ru.telvolin.push.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.telvolin.push.presentation.payment.PaymentActivity

/**
 * Read once when this file's class is loaded; S is API level 31.
 */
val isAtLeastAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * Feeds getUniqueRequestCode, which hashes these bytes.
 */
internal fun longToBytes(x: Long): ByteArray {
    // Eight bytes, big-endian.
    val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.SIZE / java.lang.Byte.SIZE)
    buffer.putLong(x)
    return buffer.array()
}

fun getUniqueRequestCode(): Int {
    return try {
        // Name-based UUID of the 8-byte nanoTime value, folded to an Int. The result can be
        // negative and is not guaranteed unique.
        UUID.nameUUIDFromBytes(
            longToBytes(System.nanoTime())
        ).hashCode()
    } catch (e: java.lang.Exception) {
        // The fallback range is 1 to 99 999 999.
        Random.nextInt(1, (100000000))
    }
}

/**
 * matches() needs the whole string to fit, so these require a .mp3/.mp4 or .m3u8 ending, or
 * "fmp4_" anywhere.
 */
internal val regexMp = ".*\\.mp[34]$".toRegex()
internal val regexHls = ".*\\.m3u8".toRegex()
internal val regexFmp = ".*fmp4\\_.*".toRegex()

/**
 * A new formatter per call, in the device's time zone; for example 14:03:07.042.
 */
val Date.timeLog: String
    get() = SimpleDateFormat("HH:mm:ss.SSS").format(this)

/**
 * Each call randomizes the id, url, from and inform-id; with the default argument about half of
 * the intents carry the video extra.
 */
fun emulatePushIntent(withVideo: Boolean = Random.nextBoolean()): Intent {
    val list = listOf(
        "https://lk.operator.example",
        "https://profile.operator.example",
        "https://kruti.operator.example",
        "https://moskva.operator.example"
    )
    // The intent has no action or component, only extras, and all of them are strings.
    return Intent().apply {
        // Random 7- or 8-digit string.
        fun rnd() = Random.nextLong(1_000_000, 100_000_000).toString()
        putExtras(
            Bundle().apply {
                putString("id", UUID.randomUUID().toString())
                putString("msisdn", "79991234567")
                putString("url", list.random())
                // Comes from getCurrentTimeIso8601, so it is in UTC.
                putString("date", getCurrentTimeIso8601())
                putString("from", rnd())
                putString("title", "Тестовый пуш SDK")
                putString("text", "Нажмите это уведомление")
                putString("attachment-url", "https://placekitten.com/200/300")
                putString("inform-id", rnd())
                putString("unread_count", "1")
                if (withVideo) {
                    putString(
                        "video-attachment-url",
                        "https://bitdash-a.akamaihd.net/content/MI201109210084_1/m3u8s/f08e80da-bf1d-4e3d-8899-f0f6155f6efa.m3u8"
                    )
                }
            }
        )
    }
}

/**
 * Сгенерировать интент для симуляции получения тихого push
 */
fun emulateSilentPushIntent(): Intent = emulatePushIntent(withVideo = false).apply {
    // These are added on top of all the regular push extras, not instead of them.
    putExtra("ums-app-command", "silent_push_command")
    putExtra("ums-data", "silent_push_data")
}


/**
 * Сгенерировать текущую метку времени в формате ISO 8601
 */
internal fun getCurrentTimeIso8601(): String {
    // 'Z' is a literal, so the time is formatted in UTC.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}

fun getStubPaymentActivityClassName(): String {
    return PaymentActivity.className
}

/**
 * Goes map to JSONObject to text to Gson, so every field arrives as a JSON string; for example
 * {"count":"5"} still fills an Int field through Gson's number parsing, while {"count":"five"}
 * throws and yields null.
 */
fun <T> convertRawData(rawData: Map<String, String>, clazz: Class<T>): T? {
    return try {
        val jsonObject = JSONObject(rawData)
        val jsonAsString = jsonObject.toString()
        // Any failure, including a type mismatch, returns null instead of throwing.
        Gson().fromJson(jsonAsString, clazz)
    } catch (e: Throwable) {
        null
    }
}

fun runOnUiThread(bloc: () -> Unit) {
    // On the main thread the block runs synchronously; otherwise it is launched in a fresh scope
    // and runs later.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        bloc()
    } else {
        // Each call makes its own scope with a fresh Job, tied to no lifecycle, so nothing cancels
        // the block once it is launched.
        CoroutineScope(Dispatchers.Main + Job()).launch {
            bloc()
        }
    }
}

fun visibilityToString(currentVisibility: Int): String {
    return when (currentVisibility) {
        View.GONE -> "View.GONE"
        View.VISIBLE -> "View.VISIBLE"
        View.INVISIBLE -> "View.INVISIBLE"
        else -> "Unknown"
    }
}

private fun measureSpecMode(measureSpec: Int) = when (View.MeasureSpec.getMode(measureSpec)) {
    View.MeasureSpec.AT_MOST -> "AT_MOST"
    View.MeasureSpec.EXACTLY -> "EXACTLY"
    View.MeasureSpec.UNSPECIFIED -> "UNSPECIFIED"
    else -> "NaN"
}

private fun printOrientationInfo(activity: Context) = when (activity.resources.configuration.orientation) {
    Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
    Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
    Configuration.ORIENTATION_UNDEFINED -> "UNDEFINED"
    else -> "UNDEFINED"
}

/**
 * Eight upper-case hex digits, two's complement for negatives: 255 gives 000000FF and -1 gives
 * FFFFFFFF.
 */
val Int.hex: String
    get() = "%08X".format(this)

private fun measureSpecSize(measureSpec: Int) = View.MeasureSpec.getSize(measureSpec)

/**
 * For a width spec of EXACTLY 100 and a height spec of UNSPECIFIED 0 this gives Mode
 * w/h='EXACTLY/UNSPECIFIED'. Size w/h='100/0'.
 */
fun printOnMeasureInfo(widthMeasureSpec: Int, heightMeasureSpec: Int) =
    "Mode w/h='${measureSpecMode(widthMeasureSpec)}/${measureSpecMode(heightMeasureSpec)}'. " +
            "Size w/h='${measureSpecSize(widthMeasureSpec)}/${measureSpecSize(heightMeasureSpec)}'"

/**
 * op runs only when condition is false, and its result is thrown away.
 */
fun <T> ifNot(condition: Boolean, op: () -> T) {
    if (condition.not()) op()
}

fun flagsCompat(flags: Int): Int {
    // FLAG_IMMUTABLE is added on every API level.
    return flags.or(PendingIntent.FLAG_IMMUTABLE)
}

fun bytesToInt(bytes: ByteArray): Int {
    // Reads the last four bytes big-endian, e.g. [1, 0, 0, 1, 0] gives 256. With fewer than four
    // bytes, reading the int throws.
    return ByteBuffer.allocate(4).run {
        put(bytes.takeLast(4).toByteArray())
        // flip sets the limit to the bytes just written and rewinds to zero, so the int is read
        // from the first copied byte.
        flip()
        int
    }
}

/**
 * Compares threads rather than loopers, the same test runOnUiThread makes.
 */
fun checkRunningOnMainThread() = Looper.getMainLooper().thread == Thread.currentThread()

fun isValidUrl(url: String): Boolean {
    // Needs a letters-only scheme, then "://", then at least one character, none of them
    // whitespace.
    return "^[A-Za-z]+://\\S+".toRegex().matches(url)
}

internal fun loadVideoThumbnail(uri: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.apply {
            // The header-map overload, with no headers, reads the URI as a network source.
            setDataSource(uri, HashMap())
        }.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Takes the frame at 2 s, or the next sync frame after it, scaled to fit 128x128.
                // Below API 27 the result is always null.
                it.getScaledFrameAtTime(TimeUnit.SECONDS.toMicros(2), MediaMetadataRetriever.OPTION_NEXT_SYNC, 128, 128)
            } else {
                null
            }
        }
    } catch (t: Throwable) {
        // Any failure, such as a bad URI or a network error, is logged and gives null.
        Logging.e(t)
        null
    } finally {
        // Runs on every path, after the frame has been taken.
        retriever.release()
    }
}
