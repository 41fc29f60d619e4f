package lanviRia.lanviRia.lanviRia.lanviRia

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.metrica.EventPublisher
import ru.telvolin.sso.metrica.SSOEventPublisher
import ru.telvolin.sso.network.AuthFormListener
import sso.sso.sso.core.AccountManager2
import sso.sso.sso.core.AccountRegistrar
import sso.sso.sso.core.AccountRepository
import sso.sso.sso.core.AvatarRepository
import ssoclient.internal.core.account.DeviceIdStore
import sso.sso.sso.core.IdTokenAuthenticator
import sso.sso.sso.core.LocalAccountValidator
import sso.sso.sso.core.LocalTokenStore
import sso.sso.sso.core.PhoneValidator
import sso.sso.sso.core.TokenMigrator
import sso.sso.sso.core.TokenStore
import sso.sdk.core.account.stub.BitmapCache
import sso.sdk.core.account.stub.NullTokenStore
import sso.sso.sso.auth.HttpRedirectResolver
import sso.sso.sso.auth.http.UrlConnectionExecutor
import sso.sso.sso.sms.SmsConsentManager
import sso.sso.sso.sms.SmsListenerRegistry

object SsoComponents {
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userAgent: String
    lateinit var baseUrl: String
    lateinit var appContext: Context
    var isDebug: Boolean = false
    var scopes: Array<String>? = null
    var identityTokenRepository: IdentityTokenRepository? = null
    var authFormListener: AuthFormListener? =null
    var ssoSettings: SSOSettings? = null

    val authClientLazy = lazy {
        SmsConsentManager
    }

    /**
     * Building this also builds the token store chain through getAuthSessionHandler.
     */
    val eventPublisherLazy = lazy {
        EventPublisher(getAuthSessionHandler())
    }

    /**
     * A single thread runs the tasks TokenMigrator submits one at a time, in order.
     */
    val executorLazy = lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * First access also builds sessionStoreLazy and tokenStoreLazy, so appContext must be set
     * first. Only SecurityException falls back to the stub. A missing context throws, and because
     * a lazy whose initializer throws stays uninitialized, the next access tries again.
     */
    val authSessionLazy = lazy {
        try {
            val tokenStore =
                if (::appContext.isInitialized) LocalTokenStore(appContext, sessionStoreLazy.value as PhoneValidator) else throw Exception("context is not initialized")
            // Checking access here lets a denial surface inside the try, where it is replaced by
            // the stub.
            tokenStore.checkAccess()
            tokenStore
        } catch (e: SecurityException) {
            // Access to the local store was denied, use the stub store instead.
            NullTokenStore
        }
    }

    val sessionManagerLazy = lazy {
        if (::appContext.isInitialized) AccountRegistrar(appContext) else throw Exception("context is not initialized")
    }

    val sessionStoreLazy = lazy {
        if (::appContext.isInitialized) {
            LocalAccountValidator(appContext, tokenStoreLazy.value as AccountManager2)
        } else throw Exception("context is not initialized")
    }

    val tokenStoreLazy = lazy {
        if (::appContext.isInitialized) AccountRepository(appContext, isDebug) else throw Exception("context is not initialized")
    }

    val contextHandlerLazy = lazy {
        if (::appContext.isInitialized) DeviceIdStore(appContext) else throw Exception("context is not initialized")
    }

    val clientConfigLazy = lazy {
        TokenMigrator(httpClientLazy.value as UrlConnectionExecutor, executorLazy.value as ExecutorService)
    }

    val accountStoreLazy = lazy {
        IdTokenAuthenticator(getAuthSessionHandler(), HttpRedirectResolver)
    }

    /**
     * Unlike authSessionLazy, any Exception here, including a missing appContext, yields the stub
     * BitmapCache, which then stays cached.
     */
    val loginProviderLazy = lazy {
        try {
            val bitmapCache =
                if (::appContext.isInitialized) AvatarRepository(appContext) else throw Exception("context is not initialized")
            // Loading once here makes a failing AvatarRepository throw inside the catch rather
            // than later at a caller.
            bitmapCache.load("")
            bitmapCache
        } catch (e: Exception) {
            // Any failure while setting up falls back to the stub instance.
            BitmapCache
        }
    }

    val httpClientLazy = lazy {
        UrlConnectionExecutor(10000, 10000)
    }

    fun getAuthSessionHandler(): TokenStore {
        return authSessionLazy.value as TokenStore
    }

    fun getAuthClient(): SmsListenerRegistry {
        return authClientLazy.value as SmsListenerRegistry
    }

    fun getEventPublisher(): SSOEventPublisher {
        return eventPublisherLazy.value as SSOEventPublisher
    }
}
