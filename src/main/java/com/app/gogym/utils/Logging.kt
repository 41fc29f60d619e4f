package com.app.gogym.utils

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
