package ru.telvolin.push.data.network.token

import ru.telvolin.push.data.model.PlatformToken

/**
 * The tokens of an application installation to remove from the backend (on logout).
 */
data class DeleteTokenRequest(val applicationId: String, val uid: String, val tokens: List<PlatformToken>)
