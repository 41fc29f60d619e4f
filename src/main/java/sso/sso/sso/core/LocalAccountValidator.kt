/*
 * Reports whether a token's msisdn matches the msisdn of any account that accountUseCase lists.
 */
package sso.sso.sso.core

import android.content.Context
import ru.telvolin.sso.data.SSOAccount

internal class LocalAccountValidator(
    c: Context,
    private val accountUseCase: SsoAccountManager
) : AccountStore(c), AccountValidator {

    override fun isStoredAccount(token: String): Boolean {
        val msisdn = SSOAccount(token).msisdn
        return accountUseCase.accounts.any { it.msisdn == msisdn }
    }
}
