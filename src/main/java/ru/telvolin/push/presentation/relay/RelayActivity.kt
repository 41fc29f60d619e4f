/*
 * Waits until the SDK is ready, injects the presenter and then relays. It reads the target Intent
 * from the launch extras, reports the tap through the presenter, rewrites a network URL through
 * enrichUrl and starts the target. Every path ends in finish, and a failed start is only logged.
 */
package ru.telvolin.push.presentation.relay

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.presentation.ui.Contract
import ru.telvolin.push.sdk.SdkCallback
import ru.telvolin.push.utils.Logging

/**
 * A screen without a view that a notification tap passes through: it reports the push as opened
 * and tapped, then starts the target intent it carries (a web link with the client's access token
 * where the link takes one) and closes.
 */
class RelayActivity : AppCompatActivity() {

    @Inject
    lateinit var presenter: Contract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to the lifecycle scope, so if the activity is destroyed before the SDK is ready,
        // the relay is cancelled and nothing starts.
        lifecycleScope.launch {
            // Suspends until isReady emits its first value, whatever that value is.
            SdkInjector.isReady().first()
            SdkInjector.inject(this@RelayActivity)
            relay()
        }
    }

    private fun relay() {
        val target = readTarget()
        // If the presenter was never injected or there is no target, nothing is reported, but a
        // target that exists is still started.
        if (!::presenter.isInitialized || target == null) {
            Logging.e("RelayActivity has started with no PushSdk initialized or no target")
            target?.let(::startTarget)
            finish()
            return
        }
        presenter.sendCallbackOpened(intent)
        presenter.sendAnalyticsPushTap(intent)
        val url = target.dataString
        // Only http and https data goes to enrichUrl; a tel: link, or a target with no data, is
        // started as it is.
        if (url != null && URLUtil.isNetworkUrl(url)) {
            presenter.enrichUrl(url, object : SdkCallback<String> {
                override fun onSuccess(data: String) {
                    // The returned string replaces only the target's data; its extras and flags
                    // stay as they were.
                    startTarget(target.setData(Uri.parse(data)))
                    finish()
                }

                // On failure the original URL is opened, so the tap still leads somewhere.
                override fun onError(description: String?) {
                    startTarget(target)
                    finish()
                }
            })
        } else {
            startTarget(target)
            finish()
        }
    }

    @Suppress("DEPRECATION")
    private fun readTarget(): Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(KEY_TARGET_INTENT, Intent::class.java)
    } else {
        intent.getParcelableExtra(KEY_TARGET_INTENT)
    }

    private fun startTarget(target: Intent) {
        // Catches start failures, such as no activity resolving the target, and only logs them.
        runCatching { startActivity(target) }
            .onFailure { Logging.e("RelayActivity can't start the target: ${it.message}") }
    }

    companion object {
        const val KEY_TARGET_INTENT = "relay_target_intent"
    }
}
