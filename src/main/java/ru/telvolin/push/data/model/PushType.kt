/*
 * Each kind narrows the link it accepts: Unc needs an UncLink and Payment a PaymentLink, while
 * Simple and Video take any UriType. Serial names default to class names, so renaming a subclass
 * changes the stored JSON.
 */
package ru.telvolin.push.data.model

import kotlinx.serialization.Serializable

/**
 * What a push shows; stored as JSON under "push_type" in the push intent.
 */
@Serializable
sealed class PushType {

    abstract val uriType: UriType

    @Serializable
    data class Unc(override val uriType: UriType.UncLink) : PushType()

    @Serializable
    data class Simple(override val uriType: UriType) : PushType()

    @Serializable
    data class Payment(override val uriType: UriType.PaymentLink) : PushType()

    @Serializable
    data class Video(override val uriType: UriType, val videoUri: String) : PushType()
}
