/*
 * Fallback repository used when the signature check fails or a SecurityException occurs: it holds
 * no accounts, has no current account and refuses token requests, while device id and migration
 * still go through real components.
 */
package ru.telvolin.sso.account

import android.content.Context
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.WrongSignReason
import ru.telvolin.sso.data.deviceid.DeviceId
import sso.sso.sso.core.AccountMigrator

internal class IdentityTokenRepositoryStub(
    val reason: WrongSignReason,
    private val context: Context,
    private val migrationUseCase: AccountMigrator,
) : IdentityTokenRepository {
    override val accounts: List<SSOAccount>
        get() = listOf()

    /**
     * Always fails through the callback, so callers never receive a token.
     */
    override fun getIdToken(clientId: String, redirectUri: String, callback: SSOCallback<String>) =
        callback.onError(Exception("app sign key error"))

    /**
     * Reports success without storing anything, as deleteAccount does.
     */
    override fun addAccount(newAccount: SSOAccount, callback: SSOCompletable) {
        callback.onComplete()
    }

    override fun remove(account: SSOAccount) {
    }

    override fun deleteAccount(callback: SSOCompletable) {
        callback.onComplete()
    }

    override fun removeByMsisdn(msisdn: String) {
    }

    override fun logout() {
    }

    override val currentAccount: SSOAccount?
        get() = null

    override val deviceId: String
        get() = DeviceId.create(context).encode()

    override fun migrate(token: String, callback: SSOCallback<SSOAccount>) =
        migrationUseCase.migrate(token, callback)
}
