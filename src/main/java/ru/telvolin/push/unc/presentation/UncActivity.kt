package ru.telvolin.push.unc.presentation

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.presentation.ui.SdkBaseActivity
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.domain.repository.UncSettingsRepositoryImpl
import ru.telvolin.push.utils.extensions.isWebViewAvailable

internal class UncActivity : SdkBaseActivity() {

    @Inject
    lateinit var unc: Unc

    /**
     *
     * If there is NO WebView set OR...
     * If in Settings WebView is NOT enabled, THEN NO WebView should be shown
     */
    private fun isWebViewSupported(): Boolean {
        // The WebView must exist on the device. The settings flag is read only when PushSdk
        // settings are enabled, so with settings off the flag never blocks the WebView.
        return isWebViewAvailable() &&
            (!PushSdk.isSettingsEnabled || !UncSettingsRepositoryImpl(context = this).readDisableWebView())
    }

    override fun injectDependencies(postInject: (() -> Unit)?) {
        lifecycleScope.launch {
            // Injection and postInject wait until SdkInjector reports ready, so `unc` must not be
            // touched inside this branch before postInject runs.
            SdkInjector.isReady().collect {
                SdkInjector.inject(activity = this@UncActivity)
                postInject?.invoke()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adjustSystemBarsColor()

        if (isWebViewSupported()) {
            parseInTermsData(intent)
            // The feed goes into the content view without setContentView, which would give the
            // view tree its lifecycle owner; the feed's toolbar observes its state with it.
            window.decorView.setViewTreeLifecycleOwner(this)

            injectDependencies {
                val contentView: ViewGroup = window.decorView.findViewById(android.R.id.content)!!
                val extras = intent.extras

                // Extras are null when the intent carries none; then no msisdn is added and setup
                // receives null data.
                extras?.putString("push_sdk_param_msisdn", notificationMsisdn)

                unc.setup(
                    container = contentView,
                    data = extras,
                    callback = { forceFinish() }
                )
            }
        } else {
            injectDependencies {
                unc.showAlertFeatureNotAvailable()
                forceFinish()
            }
        }
    }
}
