/*
 * Sends log output to Android's Log with the process ID appended to every tag. Errors are always
 * written, while debug lines are written only when PushSdk.isLoggingEnabled is true. Debug tags
 * also name the calling class and method, found by walking a fresh stack trace.
 */
package ru.telvolin.push.utils

import android.os.Process
import android.util.Log

import ru.telvolin.push.sdk.PushSdk

internal object Logging {
    private var isEnabled = false

    @Deprecated("Deprecated in SDK")
    fun enable() {
        isEnabled = true
    }

    /**
     * Wrapping the text in a Throwable makes Log print a stack trace for a plain error message
     * too.
     */
    fun e(error: String, tag: String = "PUSH_SDK", message: String = "") = e(Throwable(error), tag, message)

    fun e(throwable: Throwable, tag: String = "PUSH_SDK", message: String = "") {
        Log.e("$tag:${Process.myPid()}", message, throwable)
    }

    fun d(message: String, tag: String = "PUSH_SDK") {
        if (PushSdk.isLoggingEnabled) {
            // First stack frame outside of this logger
            val method = Throwable("stub")
                .stackTrace
                .firstOrNull {
                    !it.toString().contains("stub") && !it.toString().contains("Logging.kt")
                }
                ?.let(::parseStackEntry)
            Log.d("$tag:${Process.myPid()}$method", message)
        }
    }

    /**
     * Produces a suffix that starts with a space so it stays apart from the PID, for example "
     * Foo.bar:42"; coroutine frames get no line number.
     */
    private fun parseStackEntry(entry: StackTraceElement): String {
        val suspendCallMatch = parseIfSuspendedCallEntry(entry)
        if (suspendCallMatch != null) {
            val (className, methodName) = suspendCallMatch
            return " ${className.substringAfterLast(".")}.$methodName"
        } else {
            return " ${entry.className.substringAfterLast(".")}.${entry.methodName}:${entry.lineNumber}"
        }
    }

    /**
     * For class "a.b.Foo$bar$1" in an invokeSuspend frame, splitting on "$" gives three parts, so
     * the pair is "a.b.Foo" and "bar"; two or fewer parts give null.
     */
    private fun parseIfSuspendedCallEntry(entry: StackTraceElement): Pair<String, String>? {
        if (entry.methodName.contains("invokeSuspend")) {
            val parts = entry.className.split("$")
            if (parts.size > 2) {
                val className = parts[0]
                val methodName = parts[1]
                return Pair(className, methodName)
            }
        }
        return null
    }

    /**
     * Runs block for its side effect and returns the receiver unchanged, so a value can be logged
     * inside an expression.
     */
    inline infix fun <T> T.withResult(block: (T) -> Unit): T {
        block(this)
        return this
    }
}
