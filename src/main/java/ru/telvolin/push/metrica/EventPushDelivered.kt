/*
 * Builds the bundle for a push delivery event in three layers: the base fields from PushSdkEvent,
 * then the caller's content and label with a fixed delivery action and group, then extras taken
 * from the parsed push.
 */
package ru.telvolin.push.metrica

import android.os.Bundle

import androidx.core.os.bundleOf

import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.domain.getUmsExtras

/** Событие доставки PUSH-сообщения на устройство. */
class EventPushDelivered(
    private val eventContent: String,
    private val eventLabel: String,
    private val parsedPush: ParsedPush
) : PushSdkEvent("vnt_push_delivered") {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putAll(bundleOf(
                EventKey.KEY_EVENT_CONTENT to eventContent,
                EventKey.KEY_EVENT_LABEL to eventLabel,
                EventKey.KEY_EVENT_ACTION to "push_delivered",
                EventKey.KEY_ACTION_GROUP to "non_interactions",
            ))
            // Bundle.putAll overwrites keys that are already present, so an extra with the same
            // key as an earlier field wins.
            putAll(parsedPush.getUmsExtras())
        }
    }
}
