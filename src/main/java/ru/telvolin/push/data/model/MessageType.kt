/*
 * Names the kinds of message and defines string keys for a message's type, command name and data,
 * content type and tokens.
 */
package ru.telvolin.push.data.model

enum class MessageType {

    Push,

    Command,

    FcmToken,

    MpsToken,

    Login,

    Logout;

    companion object {

        const val KEY = "KEY_MESSAGE_TYPE"

        const val KEY_COMMAND_NAME = "KEY_COMMAND_NAME"

        const val KEY_COMMAND_DATA = "KEY_COMMAND_DATA"

        const val KEY_CONTENT_TYPE = "KEY_CONTENT_TYPE"

        const val KEY_FCM_TOKEN = "KEY_FCM_TOKEN"

        const val KEY_MPS_TOKEN = "KEY_MPS_TOKEN"

        const val KEY_ID_TOKEN = "KEY_ID_TOKEN"

        /**
         * Lookup uses the exact enum name and is case-sensitive, so get("push") returns null while
         * get("Push") returns Push.
         */
        private val map = entries.associateBy(MessageType::name)

        operator fun get(name: String): MessageType? = map[name]
    }
}
