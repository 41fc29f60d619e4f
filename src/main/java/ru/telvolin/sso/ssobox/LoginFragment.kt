/*
 * Hosts the SSO authorization form inside a fragment. When the view is created, it launches the
 * SMS listener against the activity and wires the form with the token repository, listener and
 * settings held in SsoComponents. It then starts authorization. When the view is destroyed, it
 * clears the form and removes the SMS listener.
 */
package ru.telvolin.sso.ssobox

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import ru.telvolin.sso.R
import ru.telvolin.sso.account.SDKSSOProvider
import ru.telvolin.sso.sms.IncomingSmsListener
import ru.telvolin.sso.view.SSOAuthForm

import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

internal class LoginFragment : Fragment(R.layout.sdk_sso_layout_passp_auth) {

    /**
     * Created once per fragment instance at construction, before any view exists; if it is null,
     * no SMS listener is launched.
     */
    private var incomingSmsListener: IncomingSmsListener? = SDKSSOProvider.createIncomingSmsListener(this)

    companion object {
        const val TOKEN_KEY = "token"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        incomingSmsListener?.launch(activity)
        // Looked up in this fragment's own view, so an earlier form in the activity is not taken;
        // if the form is not found, nothing is initialized and nothing throws.
        val authFormView = view.findViewById<SSOAuthForm>(R.id.authFormInternalUseOnly)
        authFormView?.apply {
            // The repository is required: if it is null, the let block is skipped, the elvis
            // throws, and onViewCreated fails instead of showing an unwired form.
            SsoComponents.identityTokenRepository?.let {
                initialize(
                    it,
                    SsoComponents.authFormListener ?: throw Exception("IdentityTokenRepository not initialized"),
                    SsoComponents.settings ?: throw Exception("SSOSettings not initialized")
                )
                authorize()
            } ?: throw Exception("IdentityTokenRepository not initialized")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe calls cover a missing view or form; the SMS listener is removed either way.
        val authFormView = view?.findViewById<SSOAuthForm>(R.id.authFormInternalUseOnly)
        authFormView?.clear()
        SDKSSOProvider.removeIncomingSmsListener(this)
    }
}
