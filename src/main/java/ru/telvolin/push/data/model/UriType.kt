/*
 * Sealed, serializable link kinds that PushType narrows. Every kind exposes uri, and the nested
 * sealed PaymentLink limits payment pushes to UmsPay or Nspk.
 */
package ru.telvolin.push.data.model

import kotlinx.serialization.Serializable

/**
 * Where the link of a push leads.
 */
@Serializable
sealed class UriType {

    abstract val uri: String

    /**
     * activityClassName defaults to null, so JSON without that field still decodes.
     */
    @Serializable
    data class RawLink(override val uri: String, val activityClassName: String? = null) : UriType()

    /** An installed app's activity; an empty activityClassName means the app is only in the store. */
    @Serializable
    data class DeepLink(
        override val uri: String,
        val packageName: String,
        val activityClassName: String
    ) : UriType()

    @Serializable
    data class UncLink(override val uri: String, val activityClassName: String?) : UriType()

    /** stubUrl is the page shown while the link itself can't be opened. */
    @Serializable
    data class WebLink(override val uri: String, val stubUrl: String) : UriType()

    /**
     * Because PaymentLink is sealed inside UriType, a when over payment links stays exhaustive
     * with just UmsPay and Nspk.
     */
    @Serializable
    sealed class PaymentLink : UriType()

    @Serializable
    data class UmsPay(override val uri: String) : PaymentLink()

    @Serializable
    data class Nspk(override val uri: String, val bank: String) : PaymentLink()
}
