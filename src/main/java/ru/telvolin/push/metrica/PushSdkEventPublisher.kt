/*
 * Pairs event intake with registration of one listener per setListener call.
 */
package ru.telvolin.push.metrica

/**
 * Hands SDK analytics events to the client's listener.
 */
interface PushSdkEventPublisher {

    fun onPushSdkEvent(event: PushSdkEvent)

    fun setListener(listener: PushSdkEventListener)
}
