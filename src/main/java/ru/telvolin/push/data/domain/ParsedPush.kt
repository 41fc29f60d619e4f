/*
 * Turns an incoming push Bundle into a typed message. createFrom reads the message type and push
 * type from the bundle and picks a subclass, or the Invalid object when either is unusable. Text
 * fields are read lazily from the bundle on first access, with defaults for missing keys.
 * asPushInfo flattens them into a PushInfo. The mutable bitmap fields are filled in after
 * construction.
 */
package ru.telvolin.push.data.domain

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.data.model.PushType
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.utils.extensions.getPushType
import ru.telvolin.push.utils.extensions.parseMessageId
import kotlin.math.abs

sealed class ParsedPush {

    abstract val bundle: Bundle
    abstract val pushType: PushType
    abstract var bitmap: Bitmap?
    open val id: Int by lazy { parseNotificationId(bundle) }
    /**
     * Taken from the push type's uri, not from the bundle.
     */
    val url: String by lazy { pushType.uriType.uri }
    val msisdn: String by lazy { parseMsisdn(bundle) }
    val title: String by lazy { parseMessageTitle(bundle) }
    val body: String by lazy { parseMessageBody(bundle) }
    val imageUrl: String by lazy { parseImageUrl(bundle) }
    val informId: String by lazy { parseInformId(bundle) }
    val clientAppName: String by lazy { parseClientAppName(bundle) }

    private fun parseMsisdn(bundle: Bundle): String = bundle.getString("msisdn", "")

    private fun parseNotificationId(bundle: Bundle): Int = bundle.parseMessageId()

    private fun parseMessageTitle(bundle: Bundle): String = bundle.getString("title", "")

    private fun parseMessageBody(bundle: Bundle): String = bundle.getString("text", "")

    private fun parseInformId(bundle: Bundle): String = bundle.getString("inform-id", "")

    private fun parseImageUrl(bundle: Bundle): String = bundle.getString("attachment-url", "")

    private fun parseClientAppName(bundle: Bundle): String = bundle.getString("KEY_CLIENT_APP", "")

    /**
     * hasProfile is true only for a positive number: "2" gives true, while "0" or a non-numeric
     * string gives false, because runCatching absorbs the parse failure.
     */
    open fun asPushInfo() = PushInfo(
        id = id,
        msisdn = msisdn,
        informId = informId,
        url = url,
        title = title,
        text = body,
        hasProfile = runCatching { bundle.getString("has-related-profiles", "0").toInt() > 0 }.getOrDefault(false),
        titleOpen = bundle.getString("title-open"),
        textOpen = bundle.getString("text-open"),
        imageUri = imageUrl
    )

    data class Unc(
        override val bundle: Bundle,
        override val pushType: PushType.Unc
    ) : ParsedPush() {

        override var bitmap: Bitmap? = null
    }

    data class Simple(
        override val bundle: Bundle,
        override val pushType: PushType.Simple
    ) : ParsedPush() {

        override var bitmap: Bitmap? = null
    }

    data class Payment(
        override val bundle: Bundle,
        override val pushType: PushType.Payment
    ) : ParsedPush() {

        override var bitmap: Bitmap? = null
    }

    data class Video(
        override val bundle: Bundle,
        override val pushType: PushType.Video
    ) : ParsedPush() {

        override var bitmap: Bitmap? = null
        var playerTarget: Uri? = null
        var thumbnail: Bitmap? = null
        /**
         * Computed eagerly at construction through the parent's lazy id. For example, a parsed -5
         * becomes 5 and 0 becomes 1001.
         */
        override val id: Int = safeId(super.id)

        override fun asPushInfo() = super.asPushInfo().copy(videoUri = pushType.videoUri)
    }

    /**
     * Each getter builds a fresh Bundle and PushType on every access, and the setter discards its
     * value, so bitmap is always null.
     */
    object Invalid : ParsedPush() {

        override val bundle: Bundle
            get() = Bundle()
        override val pushType: PushType
            get() = PushType.Simple(UriType.RawLink(""))
        override var bitmap: Bitmap?
            get() = null
            set(_) {}
    }

    companion object {

        // Turns the id into a positive value; values whose absolute value can't be used are mapped to fixed ids
        fun safeId(id: Int) = when (id) {
            // abs(Int.MIN_VALUE) overflows back to Int.MIN_VALUE, so that case needs its own
            // branch.
            Int.MIN_VALUE -> Int.MAX_VALUE
            Int.MAX_VALUE -> Int.MAX_VALUE
            0 -> 1001
            else -> abs(id)
        }

        /**
         * The bundle must hold a MessageType under KEY_MESSAGE_TYPE and a push type readable by
         * getPushType; otherwise the result is Invalid.
         */
        fun createFrom(bundle: Bundle): ParsedPush = when (
            val messageType = bundle["KEY_MESSAGE_TYPE"] as? MessageType
        ) {
            // Covers both a missing key and a value of another class, since the safe cast yields
            // null for each.
            null -> Invalid
            else -> {
                val pushType = bundle.getPushType()
                if (null == pushType) {
                    Invalid
                } else {
                    // Only MessageType.Push produces a typed push, and the push type alone chooses
                    // the subclass.
                    when (messageType) {
                        MessageType.Push -> when (pushType) {
                            is PushType.Unc -> Unc(bundle, pushType)
                            is PushType.Simple -> Simple(bundle, pushType)
                            is PushType.Video -> Video(bundle, pushType)
                            is PushType.Payment -> Payment(bundle, pushType)
                        }
                        else -> Invalid
                    }
                }
            }
        }
    }
}
