/*
 * Shared ValueCallback instance that takes a string result of an SMS inject step and writes it to
 * the debug log under the AuthFormListener tag.
 */
package sso.sso.sso.ui;

import android.util.Log;
import android.webkit.ValueCallback;

public final class SmsInjectCallback<T> implements ValueCallback<String> {
    public static final SmsInjectCallback INSTANCE = new SmsInjectCallback<>();

    @Override
    public final void onReceiveValue(String obj) {
        // Logs the received value and nothing more.
        Log.d("AuthFormListener", "sms inject result - " + obj);
    }
}
