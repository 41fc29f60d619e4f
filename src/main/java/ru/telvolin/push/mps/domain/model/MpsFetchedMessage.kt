/*
 * Gson model of what the MPS fetch returns. Each MpsFetchedMessage has a messageID, an optional
 * creation time and an optional MpsPush. The push's MpsPayload uses @SerializedName to map one to
 * one onto the keys of a regular push. Everything but the id is nullable, so a partial server
 * reply still parses.
 */
package ru.telvolin.push.mps.domain.model

import com.google.gson.annotations.SerializedName
import ru.telvolin.push.utils.Constants

/**
 * A message fetched from the MPS channel.
 */
internal data class MpsFetchedMessage(
    val messageID: String,
    val createdAt: String?,
    val data: MpsPush?
)

/**
 * Either part may be absent; MpsPush.toIntent uses only payload and ignores notification.
 */
internal data class MpsPush(
    val notification: MpsNotification?,
    val payload: MpsPayload?
)

/**
 * Display texts; MpsFetchedMessage.toIntent uses them in place of its fallback title and text.
 */
internal data class MpsNotification(
    val title: String?,
    val text: String?
)

/**
 * The push itself, under the same keys as a push from Firebase; absent keys stay null and are left
 * out of the push intent.
 */
internal data class MpsPayload(
    @SerializedName(Constants.PUSH_INFORM_ID) val informId: String? = null,
    @SerializedName(Constants.PUSH_MSISDN) val msisdn: String? = null,
    @SerializedName(Constants.PUSH_URL) val url: String? = null,
    @SerializedName(Constants.PUSH_DATE) val date: String? = null,
    @SerializedName(Constants.PUSH_TITLE) val title: String? = null,
    @SerializedName(Constants.PUSH_TITLE_OPEN) val titleOpen: String? = null,
    @SerializedName(Constants.PUSH_BODY) val text: String? = null,
    @SerializedName(Constants.PUSH_BODY_OPEN) val textOpen: String? = null,
    @SerializedName(Constants.PUSH_IMAGE) val attachmentUrl: String? = null,
    @SerializedName(Constants.PUSH_VIDEO) val videoAttachmentUrl: String? = null,
    @SerializedName(Constants.PUSH_HAS_PROFILE) val hasRelatedProfiles: String? = null,
    @SerializedName(Constants.PUSH_UNREAD_COUNT) val unreadCount: String? = null
)
