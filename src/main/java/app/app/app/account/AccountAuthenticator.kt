/*
 * Registers with Android's AccountManager as an AbstractAccountAuthenticator whose callbacks do no
 * work: five of them throw UnsupportedOperationException and the other two return null. No state
 * is kept, and the context is passed only to the superclass.
 */
package app.app.app.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.content.Context
import android.os.Bundle

/**
 * The SDK's account is added and read only by the SDK itself, through AccountManager's explicit
 * calls, so the authenticator offers no operation of its own.
 */
internal class AccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? =
        throw UnsupportedOperationException()

    /**
     * Unlike the throwing callbacks, a request to add an account ends here with a null Bundle and
     * no exception, so no account is created through this path.
     */
    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?
    ): Bundle? = null

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? =
        throw UnsupportedOperationException()

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
    ): Bundle? = throw UnsupportedOperationException()

    /**
     * No auth token type has a label, so every type gets null, including a null type.
     */
    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
    ): Bundle? = throw UnsupportedOperationException()

    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? =
        throw UnsupportedOperationException()
}
