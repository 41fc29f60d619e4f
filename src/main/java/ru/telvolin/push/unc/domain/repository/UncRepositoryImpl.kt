package ru.telvolin.push.unc.domain.repository

import ru.telvolin.push.data.network.api.UncApi
import ru.telvolin.push.unc.data.network.CountMessagesRequest
import ru.telvolin.push.unc.data.network.search.Filter

internal class UncRepositoryImpl(private val uncApi: UncApi) : UncRepository {

    override suspend fun countUnreadMessages(idToken: String): Result<Int> = runCatching {
        val response = uncApi.countMessages(CountMessagesRequest(idToken, Filter.unread))
        val count = response.body()
        if (!response.isSuccessful || count == null) {
            throw IllegalStateException("Count messages failed: ${response.code()} ${response.message()}")
        }
        count
    }
}
