// Stand-in for the hosts fixed in the payment code, which are not contacted here: the SBP bank
// directory (BANKS_INFO_URL, answered with c2bmembers.json beside this file) and the store's app
// pages (PlayMarketAppChecker). A TLS proxy on this machine, reached through the https.proxyHost
// setting.
package ru.telvolin.push.nspk

import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import ru.telvolin.LocalHttpsProxy

/**
 * Answers the bank directory with [file], and a store page (HEAD or GET) with 200 for an app that
 * the directory names by package_name, 404 otherwise.
 */
class BankDirectoryServer(private val file: File = File("stubs/ru/telvolin/push/nspk/c2bmembers.json")) : Dispatcher() {
    val requests = mutableListOf<RecordedRequest>()
    private val proxy = LocalHttpsProxy(this, "qr.nspk.ru", "play.google.com")

    fun start(): BankDirectoryServer {
        proxy.start()
        return this
    }

    fun stop() = proxy.stop()

    override fun dispatch(request: RecordedRequest): MockResponse {
        synchronized(requests) { requests.add(request) }
        val host = request.getHeader("Host")?.substringBefore(':')
        val url = request.requestUrl!!
        return when {
            host == "qr.nspk.ru" && url.encodedPath == "/proxyapp/c2bmembers.json" ->
                MockResponse().setHeader("Content-Type", "application/json").setBody(file.readText())
            host == "play.google.com" && url.encodedPath == "/store/apps/details" -> {
                val banks = JSONObject(file.readText()).getJSONArray("dictionary")
                // Store pages answer 200 only for apps named in the directory file, unlike Google
                // Play, which answers 200 for any published app, listed there or not.
                val known = (0 until banks.length()).any {
                    banks.getJSONObject(it).optString("package_name") == url.queryParameter("id")
                }
                MockResponse().setResponseCode(if (known) 200 else 404)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }
}
