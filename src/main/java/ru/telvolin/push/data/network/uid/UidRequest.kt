/*
 * Pairs an installation's uid and package name with its per-platform push tokens.
 */
package ru.telvolin.push.data.network.uid

import ru.telvolin.push.data.model.PlatformToken

data class UidRequest(
    val applicationId: String,
    val packageName: String,
    val uid: String,
    val tokens: List<PlatformToken>
)
