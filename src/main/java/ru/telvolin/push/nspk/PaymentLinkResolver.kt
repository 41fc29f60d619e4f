package ru.telvolin.push.nspk

import ru.telvolin.push.data.domain.web.uri.NspkUri
import ru.telvolin.push.data.domain.web.uri.UmsPayUri
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.sdk.PushSdk

/**
 * Helper object to parse raw payment link to internal model representation ([UriType.PaymentLink]).
 */
public object PaymentLinkResolver {

    /**
     * Resolve base URI to the internal model representation ([UriType.PaymentLink]).
     * Takes into account possibility to disable [UriType.PaymentLink] entity.
     */
    public fun resolve(rawUri: String): UriType.PaymentLink? {
        // This check runs before any parsing, so disabling NSPK also stops UmsPay links from
        // resolving.
        if (PushSdk.isNspkDisabled) {
            //Nspk functionality disabled, do not resolve URI as a payment link
            return null
        }

        return when {
            // UmsPay is tried first, so a URI accepted by both parsers becomes UmsPay. An NSPK URI
            // with no "bank" parameter resolves to null.
            UmsPayUri.create(rawUri) != null -> UriType.UmsPay(uri = rawUri)
            else -> NspkUri.create(rawUri)?.params?.get("bank")?.let { bank ->
                UriType.Nspk(uri = rawUri, bank = bank)
            }
        }
    }
}
