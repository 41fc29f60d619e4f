package ru.telvolin.push.data.network.callback

import ru.telvolin.push.data.domain.PushStatus

/**
 * A report that a push was delivered or opened.
 */
data class AppCallback(
    val informId: String,
    val status: PushStatus,
    val appName: String,
    val appVersion: String,
    val uid: String,
    val sdkVersion: String,
    val osVersion: String
)
