/*
 * Base for SDK analytics events: each subclass passes a fixed event name and extends toBundle,
 * which starts from the shared category, the creation timestamp and the default constants.
 */
package ru.telvolin.push.metrica

import android.os.Bundle

import androidx.core.os.bundleOf

import java.util.Date

/**
 * Базовое событие SDK.
 *
 * Для отправки события используется [ru.telvolin.push.metrica.PushSdkEventPublisher.onPushSdkEvent].
 */
abstract class PushSdkEvent(
    val name: String
) {

    var userId: String? = null
        private set

    /**
     * Captured once when the event object is constructed, not when toBundle runs, and written to
     * the bundle as a decimal string.
     */
    val timeStamp: Long = Date().time

    open fun toBundle(): Bundle {
        return bundleOf(
            EventKey.KEY_EVENT_CATEGORY to "push_notification",
            EventKey.KEY_TIME_STAMP to timeStamp.toString(),
            EventKey.KEY_TOUCH_POINT to TOUCH_POINT,
            EventKey.KEY_SCREEN_NAME to SCREEN_NAME,
            EventKey.KEY_ECO to ECO_PRODUCT
        )
    }

}
