/*
 * Once the task it listens to succeeds, registers an SMS consent receiver on the stored activity;
 * the task's result object is ignored.
 */
package sso.sso.sso.sms;

import android.app.Activity;
import android.content.IntentFilter;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;

public final class SmsRetrieverListener<TResult> implements OnSuccessListener {
    public final Activity activity;
    public final SmsConsentReceiver receiver;

    public SmsRetrieverListener(Activity activity, SmsConsentReceiver smsConsentReceiver) {
        this.activity = activity;
        this.receiver = smsConsentReceiver;
    }

    @Override
    public final void onSuccess(Object obj) {
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Giving SmsRetriever.SEND_PERMISSION means only senders holding that permission can
        // deliver the retrieved-SMS broadcast, and the null handler runs the receiver on the main
        // thread.
        this.activity.registerReceiver(this.receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }
}
