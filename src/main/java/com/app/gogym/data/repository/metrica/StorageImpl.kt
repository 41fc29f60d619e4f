/*
 * Backs Storage with one SharedPreferences key per property; reads return null, or false for
 * isAuthorized, when a key is absent.
 */
package com.app.gogym.data.repository.metrica

import android.content.SharedPreferences

/**
 * Кеш для метрики
 * **/
class StorageImpl(
    private val sp: SharedPreferences,
): Storage {

    /**
     * Setters use apply(), which updates memory at once and writes to disk in the background;
     * putString with null removes the key.
     */
    override var fcmId: String?
        get() = sp.getString(KEY_FCM_ID, null)
        set(value) { sp.edit().putString(KEY_FCM_ID, value).apply() }

    override var isAuthorized: Boolean
        get() = sp.getBoolean(KEY_IS_AUTHORIZED, false)
        set(value) { sp.edit().putBoolean(KEY_IS_AUTHORIZED, value).apply() }

    override var userId: String?
        get() = sp.getString(KEY_USER_ID, null)
        set(value) {  sp.edit().putString(KEY_USER_ID, value).apply() }

    companion object {
        private const val KEY_FCM_ID = "fcm_id"
        private const val KEY_IS_AUTHORIZED = "is_authorized"
        private const val KEY_USER_ID = "user_id"
    }
}
