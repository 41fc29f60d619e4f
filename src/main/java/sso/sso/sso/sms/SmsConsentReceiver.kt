/*
 * Broadcast receiver for one consent attempt; it ignores other actions and missing extras.
 */
package sso.sso.sso.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * On a retrieved SMS, launches the consent screen that Play services hands over; the user's answer
 * reaches the launcher's callback.
 */
class SmsConsentReceiver(private val launcher: ActivityResultLauncher<Intent>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        // Any other status, such as a timeout, launches nothing.
        if (status.statusCode == CommonStatusCodes.SUCCESS) {
            // The consent intent goes through the launcher, so the user's answer comes back as an
            // activity result.
            @Suppress("DEPRECATION")
            extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)?.let { launcher.launch(it) }
        }
    }
}
