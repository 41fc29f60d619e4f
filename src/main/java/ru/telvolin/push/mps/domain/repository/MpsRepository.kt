/*
 * Contract for the MPS backend calls: register and fetchMessages report failure inside Result
 * rather than throwing, while ackMessages returns nothing.
 */
package ru.telvolin.push.mps.domain.repository

import ru.telvolin.push.mps.domain.model.MpsFetchedMessage

internal interface MpsRepository {

    /** The installation's MPS token from the backend (kept for later fetches). */
    suspend fun register(): Result<String>

    suspend fun fetchMessages(): Result<List<MpsFetchedMessage>>

    /** Acknowledged messages are not fetched again. */
    fun ackMessages(messageIds: List<String>)
}
