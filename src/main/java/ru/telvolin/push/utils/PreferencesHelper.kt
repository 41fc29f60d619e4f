package ru.telvolin.push.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * Stores values that SharedPreferences can't hold as JSON strings.
 */
class PreferencesHelper @Inject constructor(val preferences: SharedPreferences) {

    private val gson = Gson()

    fun <T : Any> put(key: String, value: T, clazz: KClass<T>) {
        preferences.edit().putString(key, gson.toJson(value, clazz.javaObjectType)).apply()
    }

    /** Null when the key is missing or its value is not JSON of the class. */
    fun <T : Any> getFromJson(key: String, clazz: KClass<T>): T? {
        val json = preferences.getString(key, null) ?: return null
        return runCatching { gson.fromJson(json, clazz.javaObjectType) }.getOrNull()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
