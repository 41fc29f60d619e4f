/*
 * Shows the stored accounts in a bottom sheet and lets the user sign in with one, delete one after
 * confirmation, add a new one or cancel. An AccountsPresenter is created in onAttach with this
 * fragment as its AccountListView and dropped in onDetach. The presenter calls back through
 * updateList, confirmDelete, loginSuccess, addAccount, onRemoved and disableAddButton. Results go
 * on to the AccountDialogListener, which must be set through setListener before any of those
 * callbacks run. Tapping an account marks it as loading and runs the presenter's AuthExecutor with
 * a request built from the account token and device id.
 */
package ru.telvolin.sso.view.bottomdialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.sso.R
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.metrica.EventAccountSelected
import ru.telvolin.sso.metrica.EventAddAccount
import ru.telvolin.sso.metrica.EventDeleteAccount
import ru.telvolin.sso.metrica.EventDeleteAccountCancel
import ru.telvolin.sso.metrica.EventDeleteAccountConfirm
import ru.telvolin.sso.metrica.SSOEventPublisher
import sso.sso.sso.core.AuthExecutor
import sso.sso.sso.auth.HttpRedirectResolver
import sso.sso.sso.ui.accounts.AccountAdapter
import sso.sso.sso.ui.accounts.presenter.AccountViewModel
import sso.sso.sso.ui.accounts.presenter.AccountListView
import sso.sso.sso.ui.accounts.presenter.AccountsPresenter
import sso.sso.sso.ui.accounts.presenter.TokenValidationCallback
import sso.sdk.impl.utils.formatPhoneMask
import sso.sdk.impl.utils.runSafely

/**
 * Bottom sheet dialog that allows to select an account
 */
class AccountsBottomDialog(
    private val ssoSettings: SSOSettings,
    @StyleRes private val confirmDialogTheme: Int? = null,
    @StyleRes bottomDialogShapeTheme: Int? = null
) : BaseBottomDialog(
    layoutRes = R.layout.sdk_sso_layout_acc_dialog,
    themeRes = bottomDialogShapeTheme
        ?: R.style.SDKSSOBaseRoundedBottomSheetDialog
),
    AccountListView {

    /**
     * Backing field for listener; stays null until setListener is called.
     */
    private var _listener: AccountDialogListener? = null
    /**
     * Throws instead of returning null, so a result that reaches this fragment before setListener
     * fails with a clear message.
     */
    private val listener: AccountDialogListener
        get() = _listener
            ?: throw Exception("AccountDialogListener not initialized")

    fun setListener(listener: AccountDialogListener) {
        _listener = listener
    }

    /**
     * Non-null only between onAttach and onDetach; the presenter getter throws outside that span,
     * so click handlers and view callbacks depend on the fragment being attached.
     */
    private var _presenter: AccountsPresenter? = null
    private val presenter: AccountsPresenter
        get() = _presenter ?: throw Exception("AccountsPresenter not initialized")

    /**
     * Nullable and cleared in onDestroyView so the inflated view is not kept after it is
     * destroyed; disableAddButton does nothing while it is null.
     */
    private var btnAddAccount: ConstraintLayout? = null

    /**
     * The first lambda handles a tap on an account and the second a delete request by adapter
     * position. Both reach the presenter only when invoked, so the adapter can be built during
     * construction, before onAttach.
     */
    private val accountsAdapter = AccountAdapter(
        { account ->
            eventPublisher.onNewEvent(EventAccountSelected())
            // stop a running request before authorizing with the selected account
            val executor = presenter.authFlow
                ?: AuthExecutor(HttpRedirectResolver).also { presenter.authFlow = it }
            // Stops any request already in flight, so only the newly selected account is being
            // authorized.
            executor.stop()
            // Shows the loading state on the tapped item before the request starts.
            presenter.updateItemStates(account, isLoading = true)
            val request = presenter.buildAuthRequest(presenter.ssoSettings, account.token)
            request.deviceId = presenter.tokenRepository.deviceId
            // Receives the outcome of this account's request and reports it to the presenter.
            val callback = TokenValidationCallback(presenter, account)
            val authExecutor = presenter.authFlow
                ?: AuthExecutor(HttpRedirectResolver).also { presenter.authFlow = it }
            // This is the instance stored in presenter.authFlow, so the Cancel button can stop it
            // and onDetach can shut it down.
            authExecutor.startWith(request, callback)
        },
        { position ->
            eventPublisher.onNewEvent(EventDeleteAccount())
            // The presenter decides what to do with the position; the confirmation dialog is
            // reached through confirmDelete.
            presenter.onDeleteRequested(position)
        }
    )

    /**
     * Resolved on first use through EventPublisherInitializer, so SsoComponents is read only when
     * the first event is sent.
     */
    private val eventPublisher: SSOEventPublisher by lazy(EventPublisherInitializer)

    init {
        // Back press and outside taps do not close the sheet; the Cancel button is the way out,
        // and it also reports onCancel.
        isCancelable = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter receives this fragment as its view and is created anew on every attach.
        _presenter = AccountsPresenter(this, ssoSettings)
    }

    /**
     * Drops the authFlow and view references held by the presenter created in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        _presenter?.let {
            // Shuts down the executor and clears the view, so the presenter keeps no reference to
            // this fragment after detaching.
            it.authFlow?.shutdown()
            it.authFlow = null
            it.view = null
        }

        _presenter = null
    }

    override fun createView(view: View, savedInstanceState: Bundle?) {
        // The !! makes a layout without these ids fail as soon as the view is built.
        val rvAccounts = view.findViewById<RecyclerView>(R.id.rvSdkSsoAccounts)!!
        btnAddAccount = view.findViewById(R.id.btnSdkSsoAddAccount)
        val btnCancel = view.findViewById<Button>(R.id.btnSdkSsoCancel)!!

        rvAccounts.adapter = accountsAdapter
        btnAddAccount?.setOnClickListener {
            // Reports to the app first, then logs the event and clears the stored session token
            // through ClearSessionAction wrapped in runSafely.
            listener.onAddAccount()
            eventPublisher.onNewEvent(EventAddAccount())
            // reset the saved session state when the user adds an account
            runSafely(ClearSessionAction)
        }
        btnCancel.setOnClickListener {
            listener.onCancel()
            // Stops any running authorization before the sheet is hidden.
            presenter.authFlow?.stop()
            hide()
        }

        // Refills the list from the repository each time the view is created.
        presenter.setAccounts(presenter.tokenRepository.accounts)
    }

    override fun updateList(list: List<AccountViewModel>) {
        accountsAdapter.setItems(list)
    }

    /**
     * Kept so an earlier confirmation can be dismissed before a new one is shown, and again when
     * the fragment pauses.
     */
    private var confirmDialog: AlertDialog? = null
    override fun confirmDelete(account: SSOAccount) {
        // if we have an old dialog already shown - close it before showing new one
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }

        val ctx = requireContext()
        // to create dialog with custom theme
        val builder = if (confirmDialogTheme != null) {
            AlertDialog.Builder(ctx, confirmDialogTheme)
        } else {
            AlertDialog.Builder(ctx)
        }
        confirmDialog = builder
            .setMessage(
                ctx.getString(
                    R.string.sdk_sso_remove_account_dialog_message,
                    account.msisdn.formatPhoneMask()
                )
            )
            .setPositiveButton(
                ctx.getString(R.string.sdk_sso_remove_account_dialog_confirm)
            ) { d, _ ->
                eventPublisher.onNewEvent(EventDeleteAccountConfirm())
                // Removes the account from storage before the app is told about the remaining
                // accounts.
                presenter.tokenRepository.remove(account)
                // Passes the presenter's current items minus the removed account to onRemoved,
                // which maps them to SSOAccount for listener.onAccountRemoved.
                presenter.view!!.onRemoved(presenter.accounts.filter { it.account != account })
                val accounts = presenter.tokenRepository.accounts
                // Re-reads the repository. With one stored account, deleting it leaves an empty
                // list, so addAccount fires listener.onAddAccount instead of showing an empty
                // list.
                if (accounts.isEmpty()) {
                    presenter.view!!.addAccount()
                } else {
                    presenter.setAccounts(accounts)
                }
                d?.dismiss()
            }
            .setNegativeButton(ctx.getString(R.string.sdk_sso_remove_account_dialog_cancel)) { d, _ ->
                eventPublisher.onNewEvent(EventDeleteAccountCancel())
                d.dismiss()
            }.create().apply {
                // Only the two buttons close the confirmation.
                setCanceledOnTouchOutside(false)
            }
        confirmDialog?.show()
    }

    override fun loginSuccess(result: AuthResult) {
        listener.onAuthSuccess(result)
    }

    override fun addAccount() {
        listener.onAddAccount()
    }

    /**
     * Converts the view models back to SSOAccount before they reach the app.
     */
    override fun onRemoved(items: List<AccountViewModel>) {
        listener.onAccountRemoved(items.map { item -> item.account })
    }

    override fun disableAddButton() {
        // Blocks clicks and focus but leaves the button visible.
        btnAddAccount?.isClickable = false
        btnAddAccount?.isFocusable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        btnAddAccount = null
    }

    override fun onPause() {
        super.onPause()
        // close the confirmation dialog if it is still shown
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
    }
}
