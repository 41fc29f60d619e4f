/*
 * Event for a tap on the play button; its bundle adds video content, the play label, the
 * button_tap action and the conversions group on top of the base fields.
 */
package ru.telvolin.push.metrica

import android.os.Bundle

import androidx.core.os.bundleOf

/** Событие клика на кнопке play. */
class EventPushPlayTap : PushSdkEvent("vnt_push_play_tap") {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putAll(bundleOf(
                EventKey.KEY_EVENT_CONTENT to PushContent.CONTENT_VIDEO,
                EventKey.KEY_EVENT_LABEL to EventLabel.LABEL_PLAY,
                EventKey.KEY_EVENT_ACTION to "button_tap",
                EventKey.KEY_ACTION_GROUP to "conversions"
            ))
        }
    }
}
