/*
 * Holds one account and its mutable loading, complete and error row flags.
 */
package sso.sso.sso.ui.accounts.presenter

import ru.telvolin.sso.data.SSOAccount

class AccountViewModel(
    val account: SSOAccount,
    var isLoading: Boolean,
    var isComplete: Boolean,
    var isError: Boolean,
)
