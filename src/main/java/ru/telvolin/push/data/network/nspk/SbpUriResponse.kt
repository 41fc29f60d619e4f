package ru.telvolin.push.data.network.nspk

/**
 * uri: the SBP payment link, null when there is none.
 */
data class SbpUriResponse(val uri: String?)
