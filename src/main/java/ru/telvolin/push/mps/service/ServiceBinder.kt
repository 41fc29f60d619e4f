/*
 * A same-process Binder whose send passes each Intent to the callback given at construction, on
 * the caller's thread.
 */
package ru.telvolin.push.mps.service

import android.content.Intent
import android.os.Binder

/**
 * What the app's messaging service returns from onBind (same process): send hands it an MPS push or
 * token update.
 */
internal class ServiceBinder(private val onSend: (Intent) -> Unit) : Binder() {

    fun send(intent: Intent) = onSend(intent)
}
