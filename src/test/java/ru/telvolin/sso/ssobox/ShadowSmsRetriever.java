/*
 * Robolectric shadow for SmsRetriever, turned on by @Config(shadows) in the SMS test. getClient
 * returns a client whose two start calls both finish at once with a successful null result. Code
 * waiting on them goes on, and the SMS itself arrives through the test's own broadcast.
 */
package ru.telvolin.sso.ssobox;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Play services are not on this machine: their SMS client here starts the consent at once. */
@Implements(SmsRetriever.class)
public class ShadowSmsRetriever {
    @Implementation
    protected static SmsRetrieverClient getClient(Activity activity) {
        // The cast picks the SmsRetrieverClient constructor that takes a Context.
        return new SmsRetrieverClient((Context) activity) {
            @Override
            public Task<Void> startSmsRetriever() {
                // Tasks.forResult gives a Task that is already complete and successful, so its
                // listeners run without any waiting.
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> startSmsUserConsent(String phone) {
                return Tasks.forResult(null);
            }
        };
    }
}
