package ru.telvolin.push.mps.domain.model

import com.google.gson.annotations.SerializedName

/**
 * A message fetched from the MPS channel.
 */
internal data class MpsFetchedMessage(
    val messageID: String,
    val createdAt: String?,
    val data: MpsPush?
)

internal data class MpsPush(
    val notification: MpsNotification?,
    val payload: MpsPayload?
)

internal data class MpsNotification(
    val title: String?,
    val text: String?
)

/**
 * The push itself, under the same keys as a push from Firebase; absent keys stay null and are left
 * out of the push intent.
 */
internal data class MpsPayload(
    @SerializedName("inform-id") val informId: String? = null,
    @SerializedName("msisdn") val msisdn: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("title-open") val titleOpen: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("text-open") val textOpen: String? = null,
    @SerializedName("attachment-url") val attachmentUrl: String? = null,
    @SerializedName("video-attachment-url") val videoAttachmentUrl: String? = null,
    @SerializedName("has-related-profiles") val hasRelatedProfiles: String? = null,
    @SerializedName("unread_count") val unreadCount: String? = null
)
