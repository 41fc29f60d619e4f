/*
 * Wires the SDK: configuration is written into the shared SsoComponents holder, then either a real
 * SsoTokenRepository or a stub is built depending on the app signature. The auth flow and SMS
 * listeners come from those same shared components. getRepository should run first, since it sets
 * appContext and the other shared settings. The listener setters replace the single callback held
 * in SsoComponents.
 */
package ru.telvolin.sso.account

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.data.WrongSignReason
import ru.telvolin.sso.metrica.SSOEventListener
import ru.telvolin.sso.network.AuthFormListener
import ru.telvolin.sso.sms.IncomingSmsListener
import ru.telvolin.sso.ssobox.SDKSSO
import lanviRia.lanviRia.lanviRia.mdcltEuYXr.SsoAuthFlow
import sso.sso.sso.sms.SmsListenerRegistry
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import lanviRia.lanviRia.lanviRia.lanviRia.SsoTokenRepository
import sso.sdk.impl.utils.formatSHA
import sso.sdk.impl.utils.isSignValid

public object SDKSSOProvider {

    /**
     * Maps the signature result to a reason: true gives ANOTHER_APP, false gives THIS_APP. From
     * getRepository, false comes from the failed-check branch and true only from the
     * SecurityException handler.
     */
    private fun getStubRepository(context: Context, isSingValid: Boolean): IdentityTokenRepository {
        return IdentityTokenRepositoryStub(
            reason = if (isSingValid) WrongSignReason.ANOTHER_APP else WrongSignReason.THIS_APP,
            context = context,
            migrationUseCase = SsoComponents.accountMigratorLazy.value,
        )
    }

    @Throws(Exception::class)
    public fun getRepository(
        context: Context,
        isOnlyMtsAccountAllowed: Boolean = false,
        sha256Mock: String? = null,
    ): IdentityTokenRepository {
        // These writes happen before any SsoComponents lazy value below is read; a null sha256Mock
        // stores a null baseUrl.
        SsoComponents.appContext = context
        SsoComponents.baseUrl = sha256Mock?.formatSHA()
        SsoComponents.isOnlyMtsAccountAllowed = isOnlyMtsAccountAllowed

        val isSingValid: Boolean = context.isSignValid()

        return try {
            // The real repository is built even when the signature is invalid, so that its stored
            // account can be deleted; its deviceId is also read once before the check.
            SsoTokenRepository(
                userAccountUseCase = SsoComponents.accountManagerLazy.value,
                deviceIdUseCase = SsoComponents.deviceSessionLazy.value,
                mtsAccountUseCase = SsoComponents.accountRegistrarLazy.value,
                tokenValidator = SsoComponents.accountValidatorLazy.value,
                migrationUseCase = SsoComponents.accountMigratorLazy.value,
                localUserAccountUseCase = SsoComponents.authSessionHandler,
                idTokenUseCase = SsoComponents.authenticatorLazy.value,
                eventPublisher = SsoComponents.eventPublisher,
            ).also { repository ->
                repository.deviceId

                if (isSingValid) {
                    // Only a repository that passed the check is published to SsoComponents.
                    SsoComponents.identityTokenRepository = repository
                } else {
                    // Signature check failed: drop the stored account before falling back to the stub
                    repository.deleteAccount(EmptySSOCompletable())
                }
            }.let { repository ->
                if (isSingValid) {
                    repository
                } else {
                    // Example: with isSingValid false, the stored account was deleted above and a
                    // stub with reason THIS_APP is returned.
                    getStubRepository(context, isSingValid)
                }
            }
        } catch (e: SecurityException) {
            // A SecurityException here also yields a stub; with a valid signature its reason is
            // ANOTHER_APP.
            getStubRepository(context, isSingValid)
        }
    }

    /**
     * A stub counts as having an account only when the caller says it is authorized, a
     * SsoTokenRepository only when it has a current account; any other implementation gives false.
     */
    public fun hasAccount(tokenRepo: IdentityTokenRepository, isAuthorized: Boolean): Boolean =
        tokenRepo is IdentityTokenRepositoryStub && isAuthorized
                || tokenRepo is SsoTokenRepository && tokenRepo.currentAccount != null

    public fun setCustomAuthUrl(authority: String, vararg path: String) {
        SsoComponents.authAuthority = authority
        // An empty path keeps the paths that were set before.
        if (path.isNotEmpty()) {
            // The varargs are copied into a new array that replaces the previous paths.
            SsoComponents.authPaths = arrayOf(*path)
        }
    }

    internal fun addSmsListener(listener: SmsListenerRegistry.SmsCodeCallback) {
        SsoComponents.smsListenerRegistry.setCallback(listener)
    }

    public fun createIncomingSmsListener(activity: ComponentActivity): IncomingSmsListener {
        return SsoComponents.smsListenerRegistry.createListener(activity)
    }

    public fun createIncomingSmsListener(f: Fragment): IncomingSmsListener {
        return SsoComponents.smsListenerRegistry.createFragmentListener(f)
    }

    public fun getSdk(
        containerId: Int,
        repo: IdentityTokenRepository,
        listener: AuthFormListener,
        ssoSettings: SSOSettings,
    ): SDKSSO {
        // The flow uses the repository passed in and the same session handler given to the token
        // repository.
        return SsoAuthFlow(
            containerId = containerId,
            repository = repo,
            localUserAccountUseCase = SsoComponents.authSessionHandler,
            settings = ssoSettings,
            listener = listener,
        )
    }

    /**
     * Setting null empties the slot that setEventListener fills.
     */
    public fun removeEventListener() {
        SsoComponents.eventPublisher.setListener(null)
    }

    public fun removeIncomingSmsListener(activity: Activity) {
        SsoComponents.smsListenerRegistry.unregister(activity)
    }

    public fun removeIncomingSmsListener(f: Fragment) {
        SsoComponents.smsListenerRegistry.unregister(f)
    }

    public fun setEventListener(listener: SSOEventListener) {
        SsoComponents.eventPublisher.setListener(listener)
    }

}
