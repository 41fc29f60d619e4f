/*
 * Sealed set of SDK events: Destroy, or Next carrying an Intent.
 */
package ru.telvolin.push.data.domain.event

import android.content.Intent

internal sealed class SdkEvent {
    object Destroy : SdkEvent()
    data class Next(val intent: Intent) : SdkEvent()
}
