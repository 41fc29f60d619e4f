/*
 * Typed reads and writes on SharedPreferences: set writes one key through its own editor,
 * getOrNull reads one back and tells a missing key apart from a stored default, and both throw
 * TypeNotSupportedException for any other type.
 */
package ru.telvolin.push.utils.extensions

import android.content.SharedPreferences
import kotlin.reflect.KClass

/**
 * Thrown for a value type that SharedPreferences can't store; callers then keep it as JSON
 * (PreferencesHelper).
 */
class TypeNotSupportedException(message: String) : Exception(message)

/**
 * Stores String, Int, Long, Float or Boolean values; null removes the key.
 */
operator fun SharedPreferences.set(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Boolean -> editor.putBoolean(key, value)
        else -> throw TypeNotSupportedException("${value::class.qualifiedName} can't be stored in SharedPreferences")
    }
    /**
     * apply writes to disk in the background while the new value is visible to reads at once; each
     * set is a separate edit.
     */
    editor.apply()
}

/**
 * Reads a String, Int, Long, Float or Boolean value, null when the key is missing.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> SharedPreferences.getOrNull(key: String, clazz: KClass<T>): T? {
    // The reader is chosen before the key is checked, so an unsupported class throws even when the
    // key is missing.
    val read: () -> Any? = when (clazz) {
        String::class -> { { getString(key, null) } }
        Int::class -> { { getInt(key, 0) } }
        Long::class -> { { getLong(key, 0L) } }
        Float::class -> { { getFloat(key, 0f) } }
        Boolean::class -> { { getBoolean(key, false) } }
        else -> throw TypeNotSupportedException("${clazz.qualifiedName} can't be read from SharedPreferences")
    }
    // A stored 0 comes back as 0 and a missing key as null; a value stored under another type
    // makes the typed getter throw ClassCastException.
    return if (contains(key)) read() as T? else null
}
