/*
 * Runs the SMS User Consent flow for activities and fragments. A listener made by createListener
 * holds a result launcher; its launch creates a receiver, stores it per activity and asks Play
 * services to start consent, after which the receiver opens the consent screen and onConsent takes
 * the code from the approved message. All of this shares one callback slot and one receiver map,
 * and unregister clears both for the given activity.
 */
package sso.sso.sso.sms

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.util.WeakHashMap
import ru.telvolin.sso.sms.IncomingSmsListener

/**
 * SMS User Consent: launch starts it and registers the receiver, the consented message's code goes
 * to the current callback. unregister(…) ends it for that activity or fragment.
 */
internal object SmsConsentManager : SmsListenerRegistry {
    /**
     * Takes the first run of four or more digits; for example "Code 0042, order 98765" gives 0042.
     */
    private val CODE = Regex("\\d{4,}")
    private var codeCallback: SmsListenerRegistry.SmsCodeCallback? = null
    /**
     * Weak keys let a destroyed activity be collected together with its entry.
     */
    private val receivers = WeakHashMap<Activity, SmsConsentReceiver>()

    /**
     * registerForActivityResult must run before the activity or fragment is started, so these
     * listeners have to be made early, such as in onCreate.
     */
    override fun createListener(activity: ComponentActivity): IncomingSmsListener =
        ConsentListener(activity.registerForActivityResult(StartActivityForResult(), ::onConsent))

    override fun createFragmentListener(fragment: Fragment): IncomingSmsListener =
        ConsentListener(fragment.registerForActivityResult(StartActivityForResult(), ::onConsent))

    override fun unregister(activity: Activity) {
        receivers.remove(activity)?.let {
            // The receiver is registered only once Play services started the consent.
            try {
                activity.unregisterReceiver(it)
            } catch (ignored: IllegalArgumentException) {
            }
        }
        codeCallback = null
    }

    override fun unregister(fragment: Fragment) {
        // A fragment with no activity does nothing, and the callback stays set.
        fragment.activity?.let { unregister(it) }
    }

    override fun setCallback(listener: SmsListenerRegistry.SmsCodeCallback?) {
        codeCallback = listener
    }

    private fun onConsent(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        CODE.find(message)?.let { codeCallback?.onSmsCode(it.value) }
    }

    private class ConsentListener(private val launcher: ActivityResultLauncher<Intent>) : IncomingSmsListener {
        override fun launch(activity: Activity) {
            val receiver = SmsConsentReceiver(launcher)
            receivers[activity] = receiver
            // A null sender number accepts messages from any sender.
            SmsRetriever.getClient(activity).startSmsUserConsent(null)
                .addOnSuccessListener(SmsRetrieverListener<Void>(activity, receiver))
        }
    }
}
