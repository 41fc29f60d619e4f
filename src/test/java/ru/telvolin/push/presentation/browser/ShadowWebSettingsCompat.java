/*
 * A Robolectric shadow, installed by SdkWebActivityTest's @Config, that makes
 * WebSettingsCompat.setAlgorithmicDarkeningAllowed do nothing, so the web screen's darkening call
 * succeeds under test.
 */
package ru.telvolin.push.presentation.browser;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric's framework says it darkens pages, but it has no WebView APK to do it: the setting is taken as set. */
@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {
    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
    }
}
