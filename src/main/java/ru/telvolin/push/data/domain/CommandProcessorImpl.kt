/*
 * Carries out server commands for the push SDK. process dispatches each Command subtype to a
 * private overload. RefreshToken turns the callback-based FCM token refresh into a suspension and
 * then uploads tokens, GetInfo uploads notification settings, and Unknown is only logged.
 * PushSdk.useRemoteWorker chooses between the remote-worker and direct upload calls.
 */
package ru.telvolin.push.data.domain

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ru.telvolin.push.data.model.Command
import ru.telvolin.push.repository.settings.NotificationSettingsRepository
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.sdk.PushSdkClient
import ru.telvolin.push.utils.Logging

class CommandProcessorImpl(
    private val pushSdkClient: PushSdkClient,
    private val tokensInteractor: TokensInteractor,
    private val notificationSettingsRepository: NotificationSettingsRepository
) : CommandProcessor {

    override suspend fun process(command: Command) {
        // Each branch smart-casts command, so process(command) resolves to the matching private
        // overload instead of calling this method again.
        when (command) {
            is Command.Unknown -> process(command)
            is Command.GetInfo -> process(command)
            is Command.RefreshToken -> process(command)
        }
    }

    private suspend fun process(command: Command.RefreshToken) {
        Logging.d("$LOG_PREFIX $command command")
        // The coroutine stays suspended until one callback resumes it: onSuccess gives true and
        // onError gives false.
        val isTokenRefreshed = suspendCoroutine<Boolean> { continuation ->
            pushSdkClient.refreshFcmToken(
                onSuccess = { continuation.resume(true) },
                onError = { Logging.e("$LOG_PREFIX no refreshed token: $it"); continuation.resume(false) }
            )
        }
        // Tokens are uploaded only after a successful refresh; a failed one is logged above.
        if (!isTokenRefreshed) return

        // The flag is read on each command, so a change applies to the next upload.
        if (PushSdk.useRemoteWorker) {
            tokensInteractor.uploadAllTokensWithRemoteWorker(pushSdkClient.appName)
        } else {
            tokensInteractor.uploadAllTokens(pushSdkClient.appName)
        }
    }

    private fun process(command: Command.GetInfo) {
        Logging.d("$LOG_PREFIX $command command")
        if (PushSdk.useRemoteWorker) {
            notificationSettingsRepository.uploadSettingsWithRemoteWorker()
        } else {
            notificationSettingsRepository.uploadSettings()
        }
    }

    private fun process(command: Command.Unknown) {
        // An Unknown command logs "Command processor has got Unknown command".
        Logging.d("$LOG_PREFIX ${command::class.simpleName} command")
    }

    companion object {
        private const val LOG_PREFIX = "Command processor has got"
    }
}
