/*
 * Builds the OkHttp clients for the SDK. One client uses the platform's default TLS trust, and one
 * uses a custom trust manager. The custom manager first runs the platform's own certificate
 * validation. It then accepts a chain only if some certificate names an allowed fragment in its
 * subject alternative names. Both clients are rebuilt on every property read, with the logging
 * interceptor and no proxy.
 */
package ru.telvolin.push.di

import java.io.File
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import ru.telvolin.push.data.network.callback.WebInterceptor

internal object OkHttpFactory {
    private const val CACHE_DIRECTORY_NAME = "okhttp_cache"
    /**
     * 10 MiB: 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private const val CACHE_SIZE_BYTES = 10 * 1024 * 1024L
    private val trustedDnsParts = listOf("mts", "heroku")

    /**
     * The cache path is relative, so it resolves against the process working directory. Only
     * bootstrapClient is given this cache.
     */
    private val appCache: Cache = Cache(File("cacheDir", CACHE_DIRECTORY_NAME), CACHE_SIZE_BYTES)

    private val bootstrapClient: OkHttpClient = OkHttpClient.Builder()
        .cache(appCache)
        .proxy(Proxy.NO_PROXY)
        .build()

    /**
     * Created on first use. Passing a null KeyStore makes the factory load the platform's default
     * trust store, and first() throws if it offers no X509 manager.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    // Trusts a server certificate that passes the platform's validation and whose subject alternative names contain one of trustedDnsParts
    private val mtsAwareTrustManager: X509TrustManager = object : X509TrustManager {
        // Client certificate checks do nothing; only server chains are checked.
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) = Unit
        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
            if (chain.isNullOrEmpty()) throw CertificateException()
            // This throws on an invalid chain, so the name scan below only runs on chains the
            // platform already accepts.
            platformTrustManager.checkServerTrusted(chain, authType)
            // Every certificate in the chain is scanned, issuers included. Each entry is a [type,
            // value] list, and string values are matched by substring. For example, [2,
            // "api.herokuapp.com"] matches "heroku".
            for (item in chain) {
                val altNames = item.subjectAlternativeNames
                if (altNames != null) {
                    for (altName: List<*> in altNames) {
                        if (altName.any { it is String && trustedDnsParts.any(it::contains) }) return
                    }
                }
            }
            // A chain with no matching name is rejected, even though the platform accepted it.
            throw CertificateException()
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return platformTrustManager.acceptedIssuers
        }
    }

    /**
     * A new client, with a new connection pool, is built on each read.
     */
    val safeClient: OkHttpClient
        get() = OkHttpClient.Builder()
            .addInterceptor(WebInterceptor())
            .proxy(Proxy.NO_PROXY)
            .build()

    val unsafeClient: OkHttpClient
        get() {
            val trustManagers = arrayOf<TrustManager>(mtsAwareTrustManager)

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())

            // No hostname verifier is set, so OkHttp's default hostname check still applies on top
            // of the custom trust manager.
            return OkHttpClient.Builder()
                .sslSocketFactory(sslContext.socketFactory, trustManagers[0] as X509TrustManager)
                .addInterceptor(WebInterceptor())
                .proxy(Proxy.NO_PROXY)
                .build()
        }
}
