/*
 * Declares the single callback through which each PushSdkEvent reaches the host.
 */
package ru.telvolin.push.metrica

/**
 * Implemented by the client application to receive SDK analytics events (on the main thread).
 */
interface PushSdkEventListener {

    fun onPushSdkEvent(event: PushSdkEvent)
}
