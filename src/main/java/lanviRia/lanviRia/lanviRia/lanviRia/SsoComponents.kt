/*
 * Holds process-wide SSO configuration and builds the SSO components on demand through Kotlin lazy
 * delegates, which by default initialize once under a lock. Callers set appContext and the flags
 * first, then read the lazies or the three getters at the end. Some lazies build others on first
 * access: the token store needs the account validator, which needs the account manager, and both
 * the authenticator and the event publisher go through the token store. Most context-dependent
 * lazies throw while appContext is unset and try again on the next access.
 */
package lanviRia.lanviRia.lanviRia.lanviRia

import android.content.Context
import java.util.concurrent.Executors
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.metrica.EventPublisher
import ru.telvolin.sso.metrica.SSOEventPublisher
import ru.telvolin.sso.network.AuthFormListener
import sso.sso.sso.core.SsoAccountManager
import sso.sso.sso.core.AccountRegistrar
import sso.sso.sso.core.AccountRepository
import sso.sso.sso.core.AvatarRepository
import sso.sso.sso.core.AvatarStore
import sso.sso.sso.core.AccountDeviceSession
import sso.sso.sso.core.AccountMigrator
import sso.sso.sso.core.DeviceSession
import sso.sso.sso.core.AccountRegistration
import sso.sso.sso.core.SsoAuthenticator
import sso.sso.sso.core.IdTokenAuthenticator
import sso.sso.sso.core.LocalAccountValidator
import sso.sso.sso.core.LocalTokenStore
import sso.sso.sso.core.AccountValidator
import sso.sso.sso.core.TokenMigrator
import sso.sso.sso.core.TokenStore
import sso.sdk.core.account.stub.BitmapCache
import sso.sdk.core.account.stub.NullTokenStore
import sso.sso.sso.auth.HttpRedirectResolver
import sso.sso.sso.auth.http.UrlConnectionExecutor
import sso.sso.sso.sms.SmsConsentManager
import sso.sso.sso.sms.SmsListenerRegistry

object SsoComponents {
    var authAuthority: String? = null
    var baseUrl: String? = null
    /**
     * Every lazy that needs a context checks isInitialized before reading this field, so an early
     * access fails with a plain Exception rather than UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    /**
     * Read only when accountManagerLazy first initializes, so changing it after that has no effect
     * on the cached AccountRepository.
     */
    var isOnlyMtsAccountAllowed: Boolean = false
    var authPaths: Array<String>? = null
    var identityTokenRepository: IdentityTokenRepository? = null
    var authFormListener: AuthFormListener? =null
    var settings: SSOSettings? = null

    val smsListenerRegistryLazy: Lazy<SmsListenerRegistry> = lazy {
        SmsConsentManager
    }

    /**
     * Building this also builds the token store chain through authSessionHandler.
     */
    val eventPublisherLazy = lazy {
        EventPublisher(authSessionHandler)
    }

    /**
     * One worker thread, shared with TokenMigrator, so the tasks it receives run one at a time in
     * the order they were submitted.
     */
    val executorLazy = lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * First access also builds accountValidatorLazy and accountManagerLazy, so appContext must be set
     * first. Only SecurityException falls back to the stub. A missing context throws, and because
     * a lazy whose initializer throws stays uninitialized, the next access tries again.
     */
    val authSessionLazy = lazy {
        try {
            val tokenStore =
                if (::appContext.isInitialized) LocalTokenStore(appContext, accountValidatorLazy.value) else throw Exception("context is not initialized")
            // checkAccess runs inside the try so that a SecurityException it throws selects the
            // stub.
            tokenStore.checkAccess()
            tokenStore
        } catch (e: SecurityException) {
            // Access to the local store was denied, use the stub store instead.
            NullTokenStore.INSTANCE
        }
    }

    val accountRegistrarLazy: Lazy<AccountRegistration> = lazy {
        if (::appContext.isInitialized) AccountRegistrar(appContext) else throw Exception("context is not initialized")
    }

    val accountValidatorLazy: Lazy<AccountValidator> = lazy {
        if (::appContext.isInitialized) {
            LocalAccountValidator(appContext, accountManagerLazy.value)
        } else throw Exception("context is not initialized")
    }

    val accountManagerLazy: Lazy<SsoAccountManager> = lazy {
        if (::appContext.isInitialized) AccountRepository(appContext, isOnlyMtsAccountAllowed) else throw Exception("context is not initialized")
    }

    val deviceSessionLazy: Lazy<DeviceSession> = lazy {
        if (::appContext.isInitialized) AccountDeviceSession(appContext) else throw Exception("context is not initialized")
    }

    /**
     * Building the migrator also builds the shared HTTP client and the executor.
     */
    val accountMigratorLazy: Lazy<AccountMigrator> = lazy {
        TokenMigrator(httpClientLazy.value, executorLazy.value)
    }

    val authenticatorLazy: Lazy<SsoAuthenticator> = lazy {
        // Reading authSessionHandler here gives the authenticator the same cached token store as
        // the event publisher.
        IdTokenAuthenticator(authSessionHandler, HttpRedirectResolver)
    }

    val avatarStoreLazy: Lazy<AvatarStore> = lazy {
        try {
            val bitmapCache =
                if (::appContext.isInitialized) AvatarRepository(appContext) else throw Exception("context is not initialized")
            // A test load inside the try. A missing context or any Exception caches the stub for
            // good, because the catch returns a value instead of rethrowing.
            bitmapCache.loadImage("")
            bitmapCache
        } catch (e: Exception) {
            // Any failure while setting up falls back to the stub instance.
            BitmapCache
        }
    }

    val httpClientLazy = lazy {
        UrlConnectionExecutor(10000, 10000)
    }

    /**
     * Each read goes through authSessionLazy, so until appContext is set, every read throws again.
     */
    val authSessionHandler: TokenStore
        get() = authSessionLazy.value

    val smsListenerRegistry: SmsListenerRegistry
        get() = smsListenerRegistryLazy.value

    val eventPublisher: SSOEventPublisher
        get() = eventPublisherLazy.value
}
