/*
 * Holds the app and SDK identity sent to the backend. appVersion and osVersion are read-only
 * aliases of version and release and are stored nowhere else.
 */
package ru.telvolin.push.data.model

/**
 * The host application and the SDK as the backend sees them. Every field defaults to "", so AppInfo()
 * stands for an application that could not be read.
 */
data class AppInfo(
    val id: String = "",
    val version: String = "",
    val sdkVersion: String = "",
    val release: String = "",
    val packageName: String = ""
) {
    val appVersion: String
        get() = version

    val osVersion: String
        get() = release
}
