/*
 * Declares the presenter contract: asynchronous redirect URL enrichment, plus reporting of taps
 * and opens read from intents.
 */
package ru.telvolin.push.presentation.ui

import android.content.Intent
import ru.telvolin.push.sdk.SdkCallback

interface Contract {

    interface View

    interface Presenter {
        fun enrichUrl(redirectUri: String, callback: SdkCallback<String>)
        fun sendAnalyticsPlayTap(intent: Intent)
        fun sendAnalyticsPushTap(intent: Intent)
        fun sendCallbackOpened(intent: Intent)
    }
}
