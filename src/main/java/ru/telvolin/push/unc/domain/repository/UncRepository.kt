package ru.telvolin.push.unc.domain.repository

internal interface UncRepository {
    /**
     * Number of the user's messages that are neither read nor deleted.
     */
    suspend fun countUnreadMessages(idToken: String): Result<Int>
}
