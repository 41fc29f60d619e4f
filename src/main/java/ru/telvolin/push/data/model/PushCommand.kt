package ru.telvolin.push.data.model

/**
 * A silent push command ("ums-app-command" or "ums-sdk-command") with its "ums-data" payload.
 */
data class PushCommand(val command: String, val data: String)
