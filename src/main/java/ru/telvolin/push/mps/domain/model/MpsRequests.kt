/*
 * Request bodies sent to MPS: register by uid, fetch by token, acknowledge by token plus message
 * ids.
 */
package ru.telvolin.push.mps.domain.model

/** uid: the SDK installation id that the MPS token is issued for. */
internal data class MpsRegisterRequest(val uid: String)

internal data class MpsFetchRequest(val token: String)

internal data class MpsAckRequest(val token: String, val messageIds: List<String>)
