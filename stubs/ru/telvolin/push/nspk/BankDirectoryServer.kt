// Stand-in for the hosts fixed in the payment code, which are not contacted here: the SBP bank
// directory (BANKS_INFO_URL, answered with c2bmembers.json beside this file) and the store's app
// pages (PlayMarketAppChecker). A TLS proxy on this machine, reached through the https.proxyHost
// setting.
package ru.telvolin.push.nspk

import java.io.File
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject

/**
 * Answers the bank directory with [file], and a store page (HEAD or GET) with 200 for an app that
 * the directory names by package_name, 404 otherwise.
 */
class BankDirectoryServer(private val file: File = File("stubs/ru/telvolin/push/nspk/c2bmembers.json")) : Dispatcher() {
    val requests = mutableListOf<RecordedRequest>()
    private val cert = HeldCertificate.Builder()
        .addSubjectAlternativeName("qr.nspk.ru")
        .addSubjectAlternativeName("play.google.com")
        .build()
    private val proxy = MockWebServer()
    private val savedFactory: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    fun start(): BankDirectoryServer {
        proxy.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.method == "CONNECT") MockResponse() else this@BankDirectoryServer.dispatch(request)

            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        proxy.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true)
        proxy.start()
        System.setProperty("https.proxyHost", "localhost")
        System.setProperty("https.proxyPort", proxy.port.toString())
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory()
        )
        return this
    }

    fun stop() {
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory)
        proxy.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        synchronized(requests) { requests.add(request) }
        val host = request.getHeader("Host")?.substringBefore(':')
        val url = request.requestUrl!!
        return when {
            host == "qr.nspk.ru" && url.encodedPath == "/proxyapp/c2bmembers.json" ->
                MockResponse().setHeader("Content-Type", "application/json").setBody(file.readText())
            host == "play.google.com" && url.encodedPath == "/store/apps/details" -> {
                val banks = JSONObject(file.readText()).getJSONArray("dictionary")
                val known = (0 until banks.length()).any {
                    banks.getJSONObject(it).optString("package_name") == url.queryParameter("id")
                }
                MockResponse().setResponseCode(if (known) 200 else 404)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }
}
