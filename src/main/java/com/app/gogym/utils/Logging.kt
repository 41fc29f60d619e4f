package com.app.gogym.utils

import android.util.Log

const val METHOD_STARTED: String = "started"

private const val INVOKE_SUSPEND: String = "invokeSuspend"

private const val STUB: String = "stub"

private const val EMPTY_STRING: String = ""

private const val LOGGER: String = "Logging.kt"

private const val LOG_TAG = "PUSH_APP"

/**
 * Global mutable switch, false by default; any module can change it.
 */
var isLoggingInRelease = false

/**
 * Debug log of the app's push code. Writes only while [isLoggingInRelease] is on; the tag gets the
 * calling method, as in the SDK's logger.
 */
object Logging {
    fun d(message: String, tag: String = LOG_TAG) {
        if (isLoggingInRelease) {
            Log.d("$tag${caller()}", message)
        }
    }

    // First stack frame outside of this logger; coroutine frames give class and method only.
    private fun caller(): String = Throwable(STUB).stackTrace
        .firstOrNull { !it.toString().contains(STUB) && !it.toString().contains(LOGGER) }
        ?.let { entry ->
            val parts = entry.className.split("$")
            if (entry.className.contains(INVOKE_SUSPEND) && parts.size > 2) {
                " ${parts[0].substringAfterLast(".")}.${parts[1]}"
            } else {
                " ${entry.className.substringAfterLast(".")}.${entry.methodName}:${entry.lineNumber}"
            }
        } ?: EMPTY_STRING
}
