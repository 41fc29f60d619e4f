/*
 * Base class for the core classes: holds the context, an account manager and one fixed account,
 * and reads and writes string user data on that account.
 */
package sso.sso.sso.core

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.google.gson.Gson

internal open class AccountStore(protected val context: Context) {
    protected val accountManager: AccountManager = AccountManager.get(context)
    protected val gson = Gson()

    fun putUserData(key: String, value: String?) {
        accountManager.setUserData(account, key, value)
    }

    // Blank values are treated as missing
    fun getUserData(key: String): String? {
        // A missing value and a blank one both return null.
        return accountManager.getUserData(account, key)?.takeIf { it.isNotBlank() }
    }

    companion object {
        /**
         * The companion object is shared by every subclass, so all of them use the same account's
         * user data.
         */
        val account = Account("MTC", "ru.telvolin.app")
    }
}
