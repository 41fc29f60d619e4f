/*
 * Takes a payment link from the launching intent and opens a bank app to pay it. onCreate reads
 * the link into notificationUri and picks a Mode, finishing at once when neither checker accepts
 * it. onResume then shows a bank chooser, or a no-app dialog when getInstalledApps() is empty. In
 * Proxy mode the chosen bank goes to the view model, and the Payment state that comes back starts
 * the app. In Native mode the app starts directly. Each launch falls back to the store page and
 * then to a browser, and isChooserVisible stops the chooser from being shown again on later
 * resumes.
 */
package ru.telvolin.push.nspk.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.uri.NspkUri
import ru.telvolin.push.data.domain.web.uri.UmsPayUri
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.nspk.domain.BankAppInfo
import ru.telvolin.push.presentation.ui.SdkBaseActivity
import ru.telvolin.push.utils.BlurBehindEffect
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.PlayMarketAppChecker

public class NspkActivity : SdkBaseActivity() {

    public companion object {

        private const val TAG = "NspkActivity"
        private const val KEY_NSPK_URI = "key_nspk_uri"
        private const val TAG_NSPK_FRAGMENT = "tag_nspk_fragment"
        private const val KEY_BANK_CHOOSER_RESULT = "bank_chooser_result"

        public fun startFromUnc(context: Context, nspkUri: String) {
            Logging.d("NspkActivity.startFromUnc")
            val intent = Intent(context, NspkActivity::class.java)
            // NEW_TASK is needed because the caller's context may not be an activity; CLEAR_TASK
            // drops any screens already in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(KEY_NSPK_URI, nspkUri)
            context.startActivity(intent)
        }
    }

    /**
     * Stays Invalid until setupMode runs; onResume checks it so an unrecognised link never gets a
     * chooser.
     */
    private var mode: Mode = Mode.Invalid

    /**
     * Set to true when the chooser is scheduled or the no-app dialog is shown; only a Dismiss
     * result sets it back to false.
     */
    private var isChooserVisible = false

    private val playMarketAppChecker by lazy { PlayMarketAppChecker() }

    @Inject
    internal lateinit var viewModel: NspkViewModel

    /**
     * The block runs for each value emitted by isReady(), so the component setup, the injection
     * and postInject follow every emission.
     */
    public override fun injectDependencies(postInject: (() -> Unit)?) {
        lifecycleScope.launch {
            SdkInjector.apply {
                isReady().collect {
                    setupNspkComponent(this@NspkActivity)
                    inject(this@NspkActivity)
                    postInject?.invoke()
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        Logging.d("$TAG.onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pushsdk_activity_nspk)

        // Portrait is locked on every version except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        parseInTermsData(intent)

        // The intent extra is read only when parseInTermsData left the link empty.
        if (notificationUri.isEmpty()) {
            notificationUri = intent.getStringExtra(KEY_NSPK_URI) ?: ""
        }

        setupMode()

        // The return skips injection and the result listener, so nothing else runs for an unusable
        // link.
        if (mode == Mode.Invalid) {
            forceFinish()
            return
        }

        // The observer is attached inside postInject, so viewModel has been injected by the time
        // withViewModel reads it.
        injectDependencies {
            withViewModel(
                onInitialized = {
                    it.onCreate()
                    it.nspkState.observe(this) { state ->
                        Logging.d("$TAG received state ${state::class.simpleName}")
                        when (state) {
                            NspkState.Init -> return@observe

                            NspkState.InProgress -> {
                                getFragment()?.becomeTranslucent()
                            }

                            is NspkState.Payment -> startApp(
                                payment = state,
                                onStarted = { forceFinish() }
                            )

                            is NspkState.Error -> {
                                // An error that arrives with no chooser attached is dropped
                                // without being shown.
                                val fragment = getFragment() ?: return@observe
                                fragment.apply {
                                    becomeOpaque()
                                    hideProgress()

                                    // Both a null and an empty description fall back to the
                                    // generic error text.
                                    val description = state.description
                                        .takeUnless(String?::isNullOrEmpty)
                                        ?: fragment.getString(R.string.nspk_error_unknown)

                                    showError(description)
                                }
                            }
                        }
                    }

                    it.sendCallbackOpened(intent)
                    it.sendAnalyticsPushTap(intent)
                }
            )
        }

        // A Select in Proxy or Native mode returns early and keeps the screen open. Every other
        // result reaches forceFinish below: Dismiss, Error, and a Select while the mode is
        // Invalid.
        supportFragmentManager.setFragmentResultListener(
            KEY_BANK_CHOOSER_RESULT,
            this
        ) { _, bundle ->
            when (val result = NspkChooserFragment.readResult(bundle)) {
                is NspkChooserFragment.Result.Select -> when (mode) {
                    Mode.Proxy -> {
                        getFragment()?.showProgress()
                        // The resulting link comes back through nspkState as a Payment state,
                        // which the observer in onCreate passes to startApp.
                        viewModel.fetchNspkUri(notificationUri, result.bank)
                        return@setFragmentResultListener
                    }

                    Mode.Native -> {
                        startApp(
                            bank = result.bank,
                            onStarted = { forceFinish() }
                        )
                        return@setFragmentResultListener
                    }

                    Mode.Invalid -> Unit
                }

                NspkChooserFragment.Result.Dismiss -> {
                    isChooserVisible = false
                }

                is NspkChooserFragment.Result.Error -> {
                }
            }
            forceFinish()
        }
    }

    public override fun onPause() {
        Logging.d("$TAG.onPause")
        super.onPause()
    }

    public override fun onResume() {
        Logging.d("$TAG.onResume")
        super.onResume()
        // This also runs when the user comes back from a bank app or the store. The flag check
        // stops the chooser from being stacked on top of itself.
        if (!isChooserVisible && mode != Mode.Invalid) {
            renderAppChooser()
        }
    }

    public override fun onStop() {
        Logging.d("$TAG.onStop")
        super.onStop()
    }

    private fun startApp(
        payment: NspkState.Payment,
        onStarted: () -> Unit
    ) {
        Logging.d("$TAG.startBankApp for ${payment.uri}")

        lifecycleScope.launch {
            // Swap the URI scheme for the bank app's own scheme
            val bankUri = payment.uri.replaceBefore(':', payment.appInfo.schema)

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bankUri))

            val isAppStarted = startBankApp(intent)

            if (isAppStarted) {
                viewModel.onAppStarted(payment.appInfo.schema)
                Logging.d("$TAG application was started")
                onStarted()
                return@launch
            }

            // Reached only when no activity accepted the bank intent. The package name from the
            // payment info is used to look up the store page.
            val isPlayMarketOpened = startPlayMarket(payment.appInfo.packageName)

            if (!isPlayMarketOpened) {
                startBrowser()
            } else {
                Logging.d("$TAG play market was opened")
            }

            // Runs after either fallback, whether or not the browser managed to open, so the
            // screen always finishes.
            onStarted()
        }
    }

    private fun startApp(
        bank: BankAppInfo,
        onStarted: () -> Unit
    ) {
        Logging.d("$TAG.startBankApp for ${bank.schema}")

        lifecycleScope.launch {
            // Swap the URI scheme for the bank app's own scheme
            val bankUri = notificationUri.replaceBefore(':', bank.schema)

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bankUri))

            val isAppStarted = startBankApp(intent)

            if (isAppStarted) {
                viewModel.onAppStarted(bank.schema)
                Logging.d("$TAG application was started")
                onStarted()
                return@launch
            }

            // Same store-then-browser fallback as the Payment variant, but it uses the package
            // from the chooser's BankAppInfo.
            val isPlayMarketOpened = startPlayMarket(bank.packageName)

            if (!isPlayMarketOpened) {
                startBrowser()
            } else {
                Logging.d("$TAG play market was opened")
            }

            onStarted()
        }
    }

    /**
     * Returns null when no chooser is attached under the tag or the fragment found is of another
     * type.
     */
    private fun getFragment(): NspkChooserFragment? =
        supportFragmentManager.findFragmentByTag(TAG_NSPK_FRAGMENT) as? NspkChooserFragment

    private fun renderAppChooser() {
        withViewModel(
            onInitialized = {
                if (it.getInstalledApps().isNotEmpty()) {
                    openChooserDialog()
                } else {
                    notifyNoAppToPay { forceFinish() }
                }
            }
        )
    }

    private fun setupMode() {
        mode = when {
            // UmsPay is checked first, so a link accepted by both checkers is handled as Proxy.
            UmsPayUri.isUmsPayUri(notificationUri) -> Mode.Proxy
            NspkUri.isNspkUri(notificationUri) -> Mode.Native
            else -> Mode.Invalid
        }
    }

    private fun notifyNoAppToPay(onClick: (() -> Unit)?) {
        isChooserVisible = true

        BlurBehindEffect(
            window = WeakReference(window),
            blurRadius = resources.getDimensionPixelSize(R.dimen.nspk_blur_radius)
        ).setup()

        findViewById<View>(R.id.nspk_container_dialog).visibility = View.VISIBLE

        // The only caller passes forceFinish, so tapping the button closes the screen.
        findViewById<Button>(R.id.nspk_dialog_button).setOnClickListener {
            onClick?.invoke()
        }
    }

    private fun openChooserDialog() {
        // The flag is set before the delayed show. A resume within the next second therefore does
        // not post a second chooser. The show waits until the screen is resumed again, and ends
        // with the screen.
        isChooserVisible = true
        lifecycleScope.launch {
            delay(1000L)
            // If the screen is paused when the delay ends, the show waits for the next resume. If
            // the screen is destroyed first, the coroutine is cancelled and nothing is shown.
            withResumed {
                NspkChooserFragment.newInstance(
                    uri = notificationUri,
                    requestKey = KEY_BANK_CHOOSER_RESULT
                ).show(
                    supportFragmentManager,
                    TAG_NSPK_FRAGMENT
                )
            }
        }
    }

    /**
     * runCatching swallows any exception from startActivity, such as ActivityNotFoundException
     * when no app handles the scheme. The flag becomes true only if startActivity returned
     * normally.
     */
    private fun startBankApp(intent: Intent): Boolean {
        var isStarted = false

        runCatching {
            Logging.d("$TAG.startApp")
            startActivity(intent)
            isStarted = true
        }

        return isStarted
    }

    private fun startBrowser() {
        Logging.d("$TAG.startBrowser")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notificationUri))

        // The browser is opened in a fresh task of its own.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        runCatching {
            startActivity(intent)
        }
    }

    /**
     * A null package name returns false without asking the checker. The store is opened only when
     * the checker reports that the package exists.
     */
    private suspend fun startPlayMarket(app: String?): Boolean {
        Logging.d("$TAG.startPlayMarket")

        return app?.let {
            val appExistsInPlayMarket = playMarketAppChecker.checkPackageExists(app)

            if (appExistsInPlayMarket) {
                openPlayMarket(app)
            } else {
                false
            }
        } ?: false
    }

    private fun openPlayMarket(app: String): Boolean {
        Logging.d("$TAG.openPlayMarket")

        // The market: scheme is tried first. An ActivityNotFoundException falls back to the web
        // store page, while any other error is rethrown. A failure of the fallback itself ends in
        // getOrElse, which logs it and returns false.
        return runCatching {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "market://details?id=$app"
                )
            )
            startActivity(intent)
            true
        }.recoverCatching {
            when (it) {
                is ActivityNotFoundException -> {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=$app"
                        )
                    )
                    startActivity(intent)
                }
                else -> throw it
            }
            true
        }.getOrElse {
            Logging.e("$TAG can't open play market ${it.message}")
            false
        }
    }

    /**
     * Reading the lateinit viewModel before injection throws, and runCatching turns that into a
     * logged failure. No caller passes onFailure, so nothing else happens.
     */
    private fun withViewModel(
        onInitialized: (NspkViewModel) -> Unit,
        onFailure: (() -> Unit)? = null
    ) = runCatching {
        onInitialized(viewModel)
    }
        .onFailure {
            Logging.e("$TAG has started with no PushSdk initialized")
            onFailure?.invoke()
        }

    /**
     * Invalid means the link was rejected. Native launches the bank app straight from the original
     * link. Proxy first asks the view model for a payment link.
     */
    public enum class Mode {
        Invalid,
        Native,
        Proxy
    }
}
