package ru.telvolin.push.data.model

/**
 * A push token and the name of its platform ("FCM", "MPS", ...).
 */
data class PlatformToken(val token: String, val platform: String)
