package ru.telvolin.push.utils

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.push.unc.utils.URL_GOOGLE_PLAY_QUERY

/**
 * Asks the store whether it has an app's page; any failure (no network, timeout) counts as no.
 */
internal class PlayMarketAppChecker {

    suspend fun checkPackageExists(packageName: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(URL_GOOGLE_PLAY_QUERY + packageName).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "HEAD"
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                connection.responseCode == HttpURLConnection.HTTP_OK
            } finally {
                connection.disconnect()
            }
        }.getOrDefault(false)
    }

    private companion object {
        const val TIMEOUT = 10 * 1000 // ms
    }
}
