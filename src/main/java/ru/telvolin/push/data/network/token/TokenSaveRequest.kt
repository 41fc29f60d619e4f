package ru.telvolin.push.data.network.token

/**
 * One platform's push token; idToken links it to the signed-in user and is null without one.
 */
data class TokenSaveRequest(
    val applicationId: String,
    val platform: String,
    val token: String,
    val idToken: String?,
    val uid: String
)
