// Part of the server stand-ins in stubs/ (BankDirectoryServer, SignInServer): the TLS proxy on this
// machine that the https.proxyHost setting sends the hosts fixed in the code to.
package ru.telvolin

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * Ends the CONNECT tunnels to [hosts] here, over TLS with a certificate for them that HTTPS
 * connections trust while it runs, and hands each request inside to [target].
 */
class LocalHttpsProxy(private val target: Dispatcher, vararg hosts: String) {
    private val cert = HeldCertificate.Builder().apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()
    /** The server side of TLS for [hosts], for a stand-in that is also reached directly. */
    val serverTls: HandshakeCertificates = HandshakeCertificates.Builder().heldCertificate(cert).build()
    private val proxy = MockWebServer()
    private val savedFactory: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    fun start() {
        proxy.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.method == "CONNECT") MockResponse() else target.dispatch(request)

            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        proxy.useHttps(serverTls.sslSocketFactory(), true)
        proxy.start()
        System.setProperty("https.proxyHost", "localhost")
        System.setProperty("https.proxyPort", proxy.port.toString())
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory()
        )
    }

    fun stop() {
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory)
        proxy.shutdown()
    }
}
