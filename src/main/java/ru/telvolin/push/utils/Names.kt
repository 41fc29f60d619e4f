/*
 * Defines activity lookup keys and a table mapping an app package to activity class names by key.
 */
package ru.telvolin.push.utils

internal const val KEY_UNC_ACTIVITY = "KEY_UNC_ACTIVITY"

internal const val KEY_VIDEO_ACTIVITY = "KEY_VIDEO_ACTIVITY"

internal val preferredClasses = mapOf(
    "ru.telvolin.pushapp" to mapOf(
        KEY_UNC_ACTIVITY to "ru.telvolin.pushapp.presentation.MainActivity",
    )
)
