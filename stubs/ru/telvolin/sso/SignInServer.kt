// Stand-in for the sign-in server, which can't be had here: a small HTTPS server on this machine
// (okhttp's MockWebServer) whose answers are computed from each request.
package ru.telvolin.sso

import android.util.Base64
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.UUID
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import ru.telvolin.LocalHttpsProxy

/**
 * Stand-in for the sign-in server, over TLS on this machine. The login host is reached through
 * setCustomAuthUrl(authority); the hosts fixed in the code (migrate, id token) through the
 * https.proxyHost setting, whose CONNECT tunnels end here too. Answers are built from each request:
 * tokens carry the phone number (sub) they were asked for.
 */
class SignInServer : Dispatcher() {
    val requests = mutableListOf<RecordedRequest>()
    private val proxy = LocalHttpsProxy(this, "localhost", "login.example", "login.sso.example")
    private val direct = MockWebServer()

    /** host:port for setCustomAuthUrl */
    val authority: String get() = "localhost:${direct.port}"

    fun start(): SignInServer {
        direct.dispatcher = this
        direct.useHttps(proxy.serverTls.sslSocketFactory(), false)
        direct.start()
        proxy.start()
        return this
    }

    fun stop() {
        proxy.stop()
        direct.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        synchronized(requests) { requests.add(request) }
        val url = request.requestUrl!!
        val hint = url.queryParameter("idt_token_hint")?.let(::claims)
        return when {
            request.method == "POST" && url.encodedPath == "/amserver/rest/migrate" -> {
                val access = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let(::claims)
                val scopes = JSONObject(request.body.readUtf8()).getJSONArray("scope").toString()
                if (access == null || "sso" !in scopes) MockResponse().setResponseCode(401).setBody("""{"error":"invalid_token"}""")
                else MockResponse().setBody(JSONObject().put("idt_token", token(access.getString("sub"))).toString())
            }
            // The authorize step answers in two hops: back to itself, then to the redirect URI.
            url.encodedPath.endsWith("/authorize") && hint != null && url.queryParameter("hop") == null ->
                MockResponse().setResponseCode(302).setHeader("Location", "https://${request.getHeader("Host")}${request.path}&hop=1")
            url.encodedPath.endsWith("/authorize") && hint != null -> {
                val redirect = url.queryParameter("redirect_uri")
                val sub = hint.getString("sub")
                // The id_token fragment carries no state, unlike OpenID Connect, which returns
                // state alongside the id_token whenever the request sent one; only the code branch
                // echoes state.
                val location = if (url.queryParameter("response_type") == "id_token") {
                    "$redirect#id_token=${token(sub, url.queryParameter("client_id"))}"
                } else {
                    "$redirect?code=${UUID.randomUUID()}&state=${url.queryParameter("state")}&idt_token=${token(sub)}"
                }
                MockResponse().setResponseCode(302).setHeader("Location", location)
            }
            url.encodedPath.startsWith("/avatar/") -> { // a picture in a colour of its own name
                val image = BufferedImage(88, 88, BufferedImage.TYPE_INT_RGB)
                image.graphics.apply { color = Color(url.encodedPath.hashCode()); fillRect(0, 0, 88, 88) }
                MockResponse().setBody(Buffer().also { ImageIO.write(image, "png", it.outputStream()) })
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    companion object {
        /** A token in the form the SDK reads (JWT, unsigned), for a phone number. */
        fun token(msisdn: String, audience: String? = null, operator: String = "mMTS", name: String = "User $msisdn", picture: String? = null): String {
            val payload = JSONObject().put("sub", msisdn).put("globallyUniqueIdentifier", "guid-$msisdn")
                .put("profile:description", name).put("profile:mnp:operator", operator).put("aud", audience).put("profile:picture", picture)
            val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            return "e30." + Base64.encodeToString(payload.toString().toByteArray(), flags) + ".${UUID.randomUUID()}"
        }

        fun claims(token: String): JSONObject? = token.split(".").getOrNull(1)
            ?.let { JSONObject(String(Base64.decode(it, Base64.URL_SAFE))) }
    }
}
