/*
 * A screen with no layout that forwards the extras of its launch intent to NspkActivity in a new
 * task and then closes at once.
 */
package ru.telvolin.push.presentation.payment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.telvolin.push.nspk.presentation.NspkActivity

/**
 * The SDK's default payment screen, opened by a payment notification when the client names no
 * screen of its own: it hands the push to the bank chooser ([NspkActivity]), which reports it as
 * opened and tapped.
 */
class PaymentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed start is swallowed, and finish still runs.
        runCatching {
            startActivity(
                Intent(this, NspkActivity::class.java)
                    .putExtras(intent.extras ?: Bundle())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        finish()
    }

    companion object {
        val className: String = PaymentActivity::class.java.name
    }
}
