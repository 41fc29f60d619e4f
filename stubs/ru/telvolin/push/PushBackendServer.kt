// Stand-in for the push SDK's backend, which can't be had here: a small HTTP server on this machine
// (okhttp's MockWebServer) that keeps in memory what the SDK sends and answers from that.
package ru.telvolin.push

import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * The push backend on a free localhost port. start() also sets the "push.baseUrl" system property,
 * which SdkNetworkModule.readBaseUrl takes as the SDK's base URL (an SDK created afterwards talks to
 * this server); stop() clears it. The views below are read-only copies of what was received.
 */
class PushBackendServer : Dispatcher() {
    /** One save request: a platform's token of an application. */
    data class Token(val applicationId: String, val platform: String, val token: String, val idToken: String?, val uid: String)

    private val server = MockWebServer()
    private val lock = Any()
    private val tokenMap = linkedMapOf<String, MutableMap<String, Token>>()
    private val saveList = mutableListOf<Token>()
    private val deleteList = mutableListOf<JSONObject>()
    private val callbackList = mutableListOf<JSONObject>()
    private val settingsList = mutableListOf<JSONObject>()
    private val uidMap = linkedMapOf<String, JSONObject>()
    private val mpsTokens = linkedMapOf<String, String>()
    private val mpsMessages = linkedMapOf<String, MutableList<JSONObject>>()
    private val mpsAcked = mutableListOf<String>()
    private val registrations = mutableListOf<String>()
    private val feed = linkedMapOf<String, MutableList<Map<String, Boolean>>>()

    private val failures = mutableMapOf<String, Int>()

    val baseUrl: String get() = server.url("/").toString()
    val requestCount: Int get() = server.requestCount

    /** Current tokens: application id -> platform -> last save. */
    val tokens: Map<String, Map<String, Token>> get() = synchronized(lock) { tokenMap.mapValues { it.value.toMap() } }
    /** Every save (and create) request, in order. */
    val saves: List<Token> get() = synchronized(lock) { saveList.toList() }
    val deletes: List<JSONObject> get() = synchronized(lock) { deleteList.toList() }
    val callbacks: List<JSONObject> get() = synchronized(lock) { callbackList.toList() }
    /** Every notification-settings upload, in order. */
    val settings: List<JSONObject> get() = synchronized(lock) { settingsList.toList() }
    /** Installation ids: uid -> last upload. */
    val uids: Map<String, JSONObject> get() = synchronized(lock) { uidMap.toMap() }
    /** Ids of the MPS messages acknowledged so far. */
    val acked: List<String> get() = synchronized(lock) { mpsAcked.toList() }
    /** The uids of the MPS registrations, in order. */
    val mpsRegistrations: List<String> get() = synchronized(lock) { registrations.toList() }

    fun start(): PushBackendServer {
        server.dispatcher = this
        server.start()
        System.setProperty(PROPERTY, baseUrl)
        return this
    }

    fun stop() {
        System.clearProperty(PROPERTY)
        server.shutdown()
    }

    /** Answers the next [times] requests to [path] (e.g. "token/save") with HTTP 503, as an unavailable backend. */
    fun failNext(path: String, times: Int = 1) = synchronized(lock) { failures[path] = times }

    /** Queues an MPS message (the JSON the SDK fetches: messageID, createdAt, data) for an MPS token. */
    fun addMpsMessage(token: String, message: JSONObject) = synchronized(lock) {
        mpsMessages.getOrPut(token) { mutableListOf() }.add(message)
    }

    /** The MPS messages waiting for a token. */
    fun mpsMessages(token: String): List<JSONObject> = synchronized(lock) { mpsMessages[token].orEmpty().toList() }

    /** Adds a feed message for a user (the "sub" of the user's id token, or the raw id token). */
    fun addFeedMessage(user: String, read: Boolean = false, deleted: Boolean = false) = synchronized(lock) {
        feed.getOrPut(user) { mutableListOf() }.add(mapOf("read" to read, "deleted" to deleted, "open" to read))
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.substringAfter('/').substringAfter('/')
        val text = request.body.readUtf8()
        val body = if (text.startsWith("{")) JSONObject(text) else JSONObject()
        return synchronized(lock) {
            val failing = failures[path] ?: 0
            if (failing > 0) {
                failures[path] = failing - 1
                return@synchronized MockResponse().setResponseCode(503).setBody("""{"error":"unavailable"}""")
            }
            when ("${request.method} $path") {
                "POST token/save", "POST token/create" -> {
                    val token = Token(
                        body.getString("applicationId"), body.getString("platform"), body.getString("token"),
                        body.optString("idToken").ifEmpty { null }, body.optString("uid")
                    )
                    saveList += token
                    tokenMap.getOrPut(token.applicationId) { linkedMapOf() }[token.platform] = token
                    ok()
                }
                "POST token/delete" -> {
                    deleteList += body
                    val sent = body.getJSONArray("tokens").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("token") } }
                    tokenMap[body.getString("applicationId")]?.values?.removeAll { it.token in sent }
                    ok()
                }
                "POST callback" -> { callbackList += body; ok() }
                "POST settings/save" -> { settingsList += body; ok() }
                "POST uid/save" -> { uidMap[body.getString("uid")] = body; ok() }
                "POST messages/count" -> {
                    val flags = body.optJSONObject("filter")?.optJSONObject("flags") ?: JSONObject()
                    val count = feed[user(body.getString("idToken"))].orEmpty().count { message ->
                        flags.keys().asSequence().all { message[it] == flags.getBoolean(it) }
                    }
                    ok(count.toString())
                }
                "POST nspk/sbp" -> {
                    val link = body.optString("data")
                    val uri = if (link.startsWith("umspay://", true)) "https://qr.nspk.ru/" + link.substring(9) else null
                    ok(JSONObject().put("uri", uri ?: JSONObject.NULL).toString())
                }
                "POST mps/register" -> {
                    registrations += body.getString("uid")
                    val token = mpsTokens.getOrPut(body.getString("uid")) { UUID.randomUUID().toString() }
                    ok(JSONObject().put("token", token).toString())
                }
                "POST mps/messages" -> ok(JSONArray(mpsMessages[body.getString("token")].orEmpty()).toString())
                "POST mps/ack" -> {
                    val ids = body.getJSONArray("messageIds").let { a -> (0 until a.length()).map(a::getString) }
                    mpsMessages[body.getString("token")]?.removeAll { it.getString("messageID") in ids }
                    mpsAcked += ids
                    ok()
                }
                "GET " -> ok(JSONObject().put("generated_at", java.time.Instant.now().toString()).toString())
                else -> MockResponse().setResponseCode(404).setBody("{}")
            }
        }
    }

    private fun ok(body: String = "{}") = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /** The user of an id token: the "sub" claim of a JWT, else the token itself. */
    private fun user(idToken: String): String = runCatching {
        JSONObject(String(java.util.Base64.getUrlDecoder().decode(idToken.split('.')[1]))).getString("sub")
    }.getOrDefault(idToken)

    companion object {
        /** The system property that points the SDK's base URL at this server. */
        const val PROPERTY = "push.baseUrl"
    }
}
