package ru.telvolin.push.presentation.payment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.nspk.presentation.NspkActivity
import ru.telvolin.push.presentation.ui.Contract
import ru.telvolin.push.utils.Logging

/**
 * The SDK's default payment screen, opened by a payment notification when the client names no
 * screen of its own: it reports the push as opened and tapped and hands the payment link to the
 * bank chooser ([NspkActivity]).
 */
class PaymentActivity : AppCompatActivity() {

    @Inject
    lateinit var presenter: Contract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            SdkInjector.isReady().first()
            SdkInjector.inject(this@PaymentActivity)
            if (::presenter.isInitialized) {
                presenter.sendCallbackOpened(intent)
                presenter.sendAnalyticsPushTap(intent)
            } else {
                Logging.e("PaymentActivity has started with no PushSdk initialized")
            }
            runCatching {
                startActivity(
                    Intent(this@PaymentActivity, NspkActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            finish()
        }
    }

    companion object {
        val className: String = PaymentActivity::class.java.name
    }
}
