/*
 * Event for a tap on the push itself; the caller supplies the content type and the push's extras,
 * and the label, action and group are fixed.
 */
package ru.telvolin.push.metrica

import android.os.Bundle

import androidx.core.os.bundleOf

/** Событие клика по пушу. */
class EventPushTap(
    private val eventContent: String,
    private val pushExtras: Bundle
) : PushSdkEvent("vnt_push_tap") {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putAll(bundleOf(
                EventKey.KEY_EVENT_CONTENT to eventContent,
                EventKey.KEY_EVENT_LABEL to EventLabel.LABEL_PUSH_NOTIFICATION,
                EventKey.KEY_EVENT_ACTION to "element_tap",
                EventKey.KEY_ACTION_GROUP to "conversions"
            ))
            // These extras are added last, so any key in pushExtras that matches a field set above
            // overwrites that field.
            putAll(pushExtras)
        }
    }
}
