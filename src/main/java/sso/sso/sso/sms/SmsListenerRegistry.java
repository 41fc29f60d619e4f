/*
 * Creates IncomingSmsListener objects for an activity or a fragment and unregisters them by the
 * same kind of host. setCallback takes the SmsCodeCallback that code strings are passed to.
 */
package sso.sso.sso.sms;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import ru.telvolin.sso.sms.IncomingSmsListener;

public interface SmsListenerRegistry {
    public abstract IncomingSmsListener createListener(ComponentActivity activity);

    public abstract IncomingSmsListener createFragmentListener(Fragment fragment);

    public abstract void unregister(Activity activity);

    public abstract void unregister(Fragment fragment);

    public abstract void setCallback(SmsCodeCallback listener);

    /**
     * onSmsCode receives one code string per call; release is a separate call on the same
     * callback.
     */
    public interface SmsCodeCallback {
        public abstract void onSmsCode(String smsCode);

        public abstract void release();
    }
}
