/*
 * Turns a PushCommand's name and data into a typed, serializable command. Names are matched
 * without regard to case, and any unrecognized name becomes Unknown, which drops the data.
 */
package ru.telvolin.push.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Command {

    @Serializable
    data class GetInfo(val data: String) : Command()

    @Serializable
    data class RefreshToken(val data: String) : Command()

    @Serializable
    object Unknown : Command()

    companion object {

        private val COMMAND_GET_INFO = "getInfo".lowercase()

        private val COMMAND_REFRESH_TOKEN = "refreshToken".lowercase()

        private fun createFrom(name: String, data: String): Command {
            // The constants and the incoming name are both lowercased, so "REFRESHTOKEN" and
            // "refreshToken" both yield RefreshToken.
            return when (name.lowercase()) {
                COMMAND_GET_INFO -> GetInfo(data)
                COMMAND_REFRESH_TOKEN -> RefreshToken(data)
                else -> Unknown
            }
        }

        fun createFrom(pushCommand: PushCommand): Command {
            return createFrom(pushCommand.command, pushCommand.data)
        }
    }
}
