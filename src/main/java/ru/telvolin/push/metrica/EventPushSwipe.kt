/*
 * Analytics event "vnt_push_swipe" whose bundle adds the content type, a label, action "swipe" and
 * action group "interactions" to the base event's entries.
 */
package ru.telvolin.push.metrica

import android.os.Bundle

import androidx.core.os.bundleOf

/** Событие смахивания пуша (уведомление закрыто без открытия). */
class EventPushSwipe(
    private val contentType: String
) : PushSdkEvent("vnt_push_swipe") {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            // putAll runs after super.toBundle(), so these four keys replace any same-named
            // entries the base bundle already holds.
            putAll(bundleOf(
                EventKey.KEY_EVENT_CONTENT to contentType,
                EventKey.KEY_EVENT_LABEL to EventLabel.LABEL_PROPUSTIT,
                EventKey.KEY_EVENT_ACTION to "swipe",
                EventKey.KEY_ACTION_GROUP to "interactions"
            ))
        }
    }
}
