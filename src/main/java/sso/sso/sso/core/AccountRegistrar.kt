/*
 * Adds the shared account to the account manager with no password, and removes it again, reporting
 * the removal through a callback.
 */
package sso.sso.sso.core

import android.content.Context
import android.os.Bundle
import ru.telvolin.sso.account.SSOCompletable

internal class AccountRegistrar(
    c: Context
) : AccountStore(c), AccountRegistration {

    override fun register() {
        accountManager.addAccountExplicitly(account, null, Bundle())
    }

    override fun unregister(callback: SSOCompletable) {
        // A false result from the removal goes to onError.
        if (accountManager.removeAccountExplicitly(account)) callback.onComplete()
        else callback.onError(Exception("account was not delete"))
    }
}
