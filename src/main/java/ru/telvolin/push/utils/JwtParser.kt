package ru.telvolin.push.utils

import android.util.Base64
import android.util.Log

import com.google.gson.GsonBuilder

import org.json.JSONObject

import ru.telvolin.push.unc.domain.SlaveProfile

/**
 * Parses raw JSON from JWT Tokens
 */
internal object JwtParser {

    private const val KEY_ID = "id"
    private const val KEY_PHONE_1 = "account:phone"
    private const val KEY_PHONE_2 = "sub"
    private const val KEY_PHONE_3 = "phone"

    const val KEY_DESCRIPTION = "description"
    const val KEY_PHONE = "phone"
    const val KEY_PICTURE = "picture"
    const val KEY_SLAVES = "slaves"

    /**
     * The greedy match runs from the first '{' to the last '}'. '.' does not cross line breaks, so
     * a payload spread over several lines finds no match and gives null.
     */
    private val jsonREGEX = Regex("(\\{.+\\})")
    private val regexMsisdn = Regex("^\\d{10}$")

    /**
     * Parses string for a valid token header and payload json objects pair
     */
    inline fun <reified H, reified P> parse(rawToken: String): Pair<H, P>? {
        val components = rawToken.split('.')
        // Fewer than two dot-separated parts cannot hold both a header and a payload.
        if (components.size < 2) {
            return null
        }

        return runCatching {
            // Only fields marked @Expose in H and P get filled; all other fields are ignored.
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
            val header = String(Base64.decode(components[0], Base64.URL_SAFE))
            val payloadValue = String(Base64.decode(components[1], Base64.URL_SAFE))
            gson.fromJson(header, H::class.java) to gson.fromJson(payloadValue, P::class.java)
        }.getOrElse {
            Log.e("PUSH_SDK:", "JwtParser.parse exception '${it.message}'")
            null
        }
    }

    /**
     * Parses string for a valid token payload json object
     */
    fun getJsonFromJWT(jwt: String): JSONObject? {
        val dotnotation = jwt.split(".")
        // Only the second segment, the payload, is read. A token with no dot gives null.
        val jwtData = dotnotation.getOrNull(1) ?: return null

        val result = runCatching {
            // Merges objects written back to back into one, e.g. {"a":1}{"b":2} becomes
            // {"a":1,"b":2}.
            val decodedString = String(Base64.decode(jwtData, Base64.URL_SAFE)).replace("}{", ",")
            jsonREGEX.find(decodedString)?.groups?.get(1)?.value?.let { JSONObject(it) }
        }

        return result.getOrNull()
    }

    /**
     * Utility method that parse (from jwt payload) msisdn from MTS
     */
    fun parseMsisdn(rawJwt: String): String? {
        val json = getJsonFromJWT(rawJwt) ?: return null

        // The order sets priority. The first value that is exactly ten digits wins, so
        // "sub":"9001234567" is used only when "account:phone" is missing or not ten digits.
        val possibleKeys = listOf(KEY_PHONE_1, KEY_PHONE_2, KEY_PHONE_3)
        for (key in possibleKeys) {
            val msisdn = json.getStringOrNull(key)
            if (msisdn != null && msisdn matches regexMsisdn) {
                return msisdn
            }
        }

        return null
    }

    /**
     * Parses jwt payload claim value as [SlaveProfile]
     */
    fun JSONObject.parseSlave(): Pair<String, SlaveProfile>? {
        val id = getStringOrNull(KEY_ID) ?: return null
        val phone = getStringOrNull(KEY_PHONE) ?: return null
        // Without a description, the phone doubles as the display name.
        val name = getStringOrDefault(KEY_DESCRIPTION, phone)
        return phone to SlaveProfile(id, phone, name)
    }

    /**
     * Parses jwt payload claim value as slaves list
     */
    fun parseSlaves(rawJwt: String): Map<String, SlaveProfile> {
        val json = getJsonFromJWT(rawJwt) ?: return mapOf()
        return runCatching {
            val slaves = json.getJSONArray(KEY_SLAVES)
            val keyed = mutableMapOf<String, SlaveProfile>()
            repeat(slaves.length()) { index ->
                val nextJson = slaves[index]
                if (nextJson is JSONObject) {
                    // Entries that are not objects, or lack id or phone, are skipped. A later
                    // entry with the same phone replaces an earlier one.
                    nextJson.parseSlave()?.let { (k, v) -> keyed[k] = v }
                }
            }
            keyed
        }.getOrNull() ?: mapOf()
    }

    /**
     * Extension method that parses jwt payload claim value as [String] or [default] if the key is not found or could not be parsed as string
     */
    fun JSONObject.getStringOrDefault(key: String, default: String) =
        runCatching { get(key).toString() }.getOrDefault(default)

    /**
     * Extension method that parses jwt payload claim value as [String] or `null` if the key is not found or could not be parsed as string
     */
    fun JSONObject.getStringOrNull(key: String) = runCatching { get(key).toString() }.getOrNull()
}
