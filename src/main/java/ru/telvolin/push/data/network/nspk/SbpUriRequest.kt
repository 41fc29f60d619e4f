package ru.telvolin.push.data.network.nspk

/**
 * data: the payment link of the push.
 */
data class SbpUriRequest(val data: String)
