/*
 * Keeps at most one listener and forwards each published SDK event to it; events published while
 * no listener is set are dropped, and a later setListener call replaces the previous listener.
 */
package ru.telvolin.push.metrica

import javax.inject.Inject

import ru.telvolin.push.utils.runOnUiThread

internal class EventPublisher @Inject constructor() : PushSdkEventPublisher {

    private var eventListener: PushSdkEventListener? = null

    override fun onPushSdkEvent(event: PushSdkEvent) {
        eventListener?.let {
            // Слушатель вызывается в главном потоке
            runOnUiThread { it.onPushSdkEvent(event) }
        }
    }

    override fun setListener(listener: PushSdkEventListener) {
        eventListener = listener
    }
}
