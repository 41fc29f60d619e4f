/*
 * Declares parsing of push bundles, extraction of an optional Command from an action intent, and
 * delivered and opened callbacks for an app name and inform ID.
 */
package ru.telvolin.push.data.domain

import android.content.Intent
import android.os.Bundle
import ru.telvolin.push.data.model.Command

interface NotificationInteractor {

    suspend fun parseBundle(bundle: Bundle): ParsedPush

    fun extractCommand(actionIntent: Intent): Command?

    fun parseMessageId(bundle: Bundle): String

    suspend fun sendCallbackPushDelivered(clientAppName: String, informId: String)

    suspend fun sendCallbackPushOpened(clientAppName: String, informId: String)
}
