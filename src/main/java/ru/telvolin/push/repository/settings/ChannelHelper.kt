/*
 * Converts a system notification channel into the SDK's settings model, reducing each channel
 * property to a true or false flag.
 */
package ru.telvolin.push.repository.settings

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import ru.telvolin.push.data.network.settings.NotificationChannelSettings

internal object ChannelHelper {

    /**
     * Bubbles exist only from Android 10 (API 29), so older versions always report false.
     */
    private fun checkBubbles(channel: NotificationChannel): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.canBubble()
        } else {
            false
        }

    fun parse(channel: NotificationChannel): NotificationChannelSettings {
        // Sound counts only if a sound is set and importance is at least default, so a
        // low-importance channel with a sound reports false; vibration also needs a pattern.
        return NotificationChannelSettings(
            channel.id,
            channel.name.toString(),
            channel.importance != NotificationManager.IMPORTANCE_NONE,
            channel.sound != null && channel.importance >= NotificationManager.IMPORTANCE_DEFAULT,
            channel.shouldVibrate() && channel.vibrationPattern != null,
            channel.canShowBadge(),
            checkBubbles(channel),
            channel.canBypassDnd()
        )
    }

}
