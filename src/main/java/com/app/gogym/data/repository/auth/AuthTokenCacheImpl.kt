/*
 * Persists the four AuthTokenCache values through the given PreferencesHelper, one key per value.
 * Each property reads via the preferences getOrNull extension and, only if that throws
 * TypeNotSupportedException, reads again with helper.getFromJson; writes mirror this with the set
 * extension and helper.put. Nothing is cached in fields, so every read goes back to the helper and
 * reflects the latest write made through the same preferences.
 */
package com.app.gogym.data.repository.auth

import ru.telvolin.push.data.model.SsoIdToken
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.extensions.TypeNotSupportedException
import ru.telvolin.push.utils.extensions.getOrNull
import ru.telvolin.push.utils.extensions.set

class AuthTokenCacheImpl(private val helper: PreferencesHelper) : AuthTokenCache {

    // Types not supported by SharedPreferences fall back to JSON storage
    override var ssoIdToken: SsoIdToken?
        get() = try {
            helper.preferences.getOrNull(PARAM_ID_TOKEN, SsoIdToken::class)
        } catch (e: TypeNotSupportedException) {
            helper.getFromJson(PARAM_ID_TOKEN, SsoIdToken::class)
        }
        set(value) {
            // A null is never written; the key is removed instead, which is how clear() empties
            // the cache.
            if (value != null) {
                try {
                    helper.preferences.set(PARAM_ID_TOKEN, value)
                } catch (e: TypeNotSupportedException) {
                    helper.put(PARAM_ID_TOKEN, value, SsoIdToken::class)
                }
            } else {
                helper.remove(PARAM_ID_TOKEN)
            }
        }

    /**
     * Same read and write pattern as ssoIdToken, applied to a String under its own key.
     */
    override var accessToken: String?
        get() = try {
            helper.preferences.getOrNull(PARAM_ACCESS_TOKEN, String::class)
        } catch (e: TypeNotSupportedException) {
            helper.getFromJson(PARAM_ACCESS_TOKEN, String::class)
        }
        set(value) {
            if (value != null) {
                try {
                    helper.preferences.set(PARAM_ACCESS_TOKEN, value)
                } catch (e: TypeNotSupportedException) {
                    helper.put(PARAM_ACCESS_TOKEN, value, String::class)
                }
            } else {
                helper.remove(PARAM_ACCESS_TOKEN)
            }
        }

    override var refreshToken: String?
        get() = try {
            helper.preferences.getOrNull(PARAM_REFRESH_TOKEN, String::class)
        } catch (e: TypeNotSupportedException) {
            helper.getFromJson(PARAM_REFRESH_TOKEN, String::class)
        }
        set(value) {
            if (value != null) {
                try {
                    helper.preferences.set(PARAM_REFRESH_TOKEN, value)
                } catch (e: TypeNotSupportedException) {
                    helper.put(PARAM_REFRESH_TOKEN, value, String::class)
                }
            } else {
                helper.remove(PARAM_REFRESH_TOKEN)
            }
        }

    /**
     * Stored and returned as the Long it was given, with no conversion here.
     */
    override var expiresIn: Long?
        get() = try {
            helper.preferences.getOrNull(PARAM_EXPIRES_IN, Long::class)
        } catch (e: TypeNotSupportedException) {
            helper.getFromJson(PARAM_EXPIRES_IN, Long::class)
        }
        set(value) {
            if (value != null) {
                try {
                    helper.preferences.set(PARAM_EXPIRES_IN, value)
                } catch (e: TypeNotSupportedException) {
                    helper.put(PARAM_EXPIRES_IN, value, Long::class)
                }
            } else {
                helper.remove(PARAM_EXPIRES_IN)
            }
        }

    /**
     * Assigning null sends each property through its setter's remove branch, so the four keys are
     * deleted by four separate helper.remove calls.
     */
    override fun clear() {
        accessToken = null
        refreshToken = null
        ssoIdToken = null
        expiresIn = null
    }

    /**
     * These strings locate values already saved on the device; renaming one leaves earlier values
     * unreadable through this class. The expiry key does not match its property name, so keep it
     * exactly as written.
     */
    companion object {
        private const val PARAM_ACCESS_TOKEN =
            "com.app.gogym.LocalTokenRepository.PARAM_ACCESS_TOKEN"
        private const val PARAM_ID_TOKEN =
            "com.app.gogym.LocalTokenRepository.PARAM_ID_TOKEN"
        private const val PARAM_REFRESH_TOKEN =
            "com.app.gogym.LocalTokenRepository.PARAM_REFRESH_TOKEN"
        private const val PARAM_EXPIRES_IN =
            "com.app.gogym.LocalTokenRepository.PARAM_ACCESS_TOKEN_EXPIRES_IN"
    }
}
