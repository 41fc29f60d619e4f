/*
 * Builds the user's profile from the claims of an ID token JWT: the owner's phone, picture and
 * description, a map of linked slave profiles, and which msisdn is being acted on as the slave.
 * The private constructor forces creation through the factories, which return an all-default
 * profile when the token cannot be parsed into JSON.
 */
package ru.telvolin.push.unc.domain

import org.json.JSONObject

import ru.telvolin.push.utils.JwtParser
import ru.telvolin.push.utils.JwtParser.getStringOrDefault
import ru.telvolin.push.utils.JwtParser.getStringOrNull
import ru.telvolin.push.utils.JwtParser.parseSlave

class UncProfile private constructor(
    val accessToken: String = "",
    val idToken: String = "",
    val theme: String = "",
    val isRoaming: Boolean = false,
    val masterMsisdn: String = "",
    val slaveMsisdn: String = "",
    val picture: String = "",
    val description: String = "",
    val slaves: Map<String, SlaveProfile> = emptyMap(),
) {
    companion object {
        /**
         * Whole-string match of exactly ten digits, used to decide whether calleeId is itself a
         * number.
         */
        private val regexMsisdn = "^\\d{10}$".toRegex()

        fun create(
            accessToken: String,
            idToken: String,
            theme: String,
            isRoaming: Boolean,
            calleeId: String = ""
        ): UncProfile {
            val result =
                JwtParser.getJsonFromJWT(idToken)?.let { jsonToken ->
                    val phone = jsonToken.getStringOrNull("phone") ?: ""
                    val picture = jsonToken.getStringOrDefault("picture", "")
                    val description = jsonToken.getStringOrDefault("description", phone)

                    // a callee that is itself a msisdn other than the owner's is taken as the slave directly
                    var slaveMsisdn = if (regexMsisdn.matches(calleeId) && calleeId != phone) calleeId else ""
                    // A missing or non-array slaves claim makes getJSONArray throw, and any
                    // exception here leaves slaves empty instead of failing the whole profile.
                    val slavesResult = runCatching {
                        val slavesArray = jsonToken.getJSONArray("slaves")
                        val slavesMap = LinkedHashMap<String, SlaveProfile>()
                        for (index in 0 until slavesArray.length()) {
                            // Entries that are not JSON objects are skipped rather than aborting
                            // the loop.
                            val slaveJson = slavesArray.get(index) as? JSONObject ?: continue
                            slaveJson.parseSlave()?.let { pair ->
                                if (slaveMsisdn.isEmpty() &&
                                    calleeId.isNotEmpty() &&
                                    calleeId == pair.second.id
                                ) {
                                    slaveMsisdn = pair.first
                                }
                                // A duplicate key overwrites the earlier slave, while
                                // LinkedHashMap keeps that key at its first insertion position.
                                slavesMap[pair.first] = pair.second
                            }
                        }
                        slavesMap
                    }
                    val slaves = slavesResult.getOrElse { emptyMap() }
                    UncProfile(
                        accessToken,
                        idToken,
                        theme,
                        isRoaming,
                        phone,
                        slaveMsisdn,
                        picture,
                        description,
                        slaves
                    )
                }
            // With an unparseable token, even the passed accessToken, theme and isRoaming are
            // dropped in favour of defaults.
            return result ?: UncProfile()
        }

        @Deprecated("Deprecated in SDK")
        fun create(jwt: String, callingMsisdn: String = ""): UncProfile {
            val result =
                JwtParser.getJsonFromJWT(jwt)?.let { jsonToken ->
                    val phone = jsonToken.getStringOrNull("phone") ?: ""
                    val picture = jsonToken.getStringOrDefault("picture", "")
                    val description = jsonToken.getStringOrDefault("description", phone)
                    val slavesResult = runCatching {
                        val slavesArray = jsonToken.getJSONArray("slaves")
                        val slavesMap = LinkedHashMap<String, SlaveProfile>()
                        for (index in 0 until slavesArray.length()) {
                            val slaveJson = slavesArray.get(index) as? JSONObject ?: continue
                            slaveJson.parseSlave()?.let { pair ->
                                slavesMap[pair.first] = pair.second
                            }
                        }
                        slavesMap
                    }
                    val slaves = slavesResult.getOrElse { emptyMap() }
                    UncProfile(
                        masterMsisdn = phone,
                        slaveMsisdn = if (callingMsisdn == phone) "" else callingMsisdn,
                        picture = picture,
                        description = description,
                        slaves = slaves
                    )
                }
            return result ?: UncProfile()
        }
    }

}
