/*
 * Bound service that exposes an AccountAuthenticator's binder, creating a new authenticator on
 * each bind.
 */
package ru.telvolin.sso.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.app.app.account.AccountAuthenticator

internal class MtsAuthService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return AccountAuthenticator(this).iBinder
    }
}
