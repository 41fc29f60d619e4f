/*
 * Tests SDKSSOProvider and its account repository against a SignInServer that is started before
 * each test, with a fresh repository from SsoTest. signIn stores an account for a number and sets
 * its token on the session handler. Outcome records whatever a callback delivers, so tests can
 * await it or compare it. tearDown stops the server and resets the global auth authority, the
 * paths and the event listener held by SsoComponents and SDKSSOProvider, so no setting carries
 * into the next test.
 */
package ru.telvolin.sso.account

import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import lanviRia.lanviRia.lanviRia.lanviRia.SsoTokenRepository
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import ru.telvolin.sso.SignInServer
import ru.telvolin.sso.SsoTest
import ru.telvolin.sso.SsoTest.await
import ru.telvolin.sso.SignInServer.Companion.claims
import ru.telvolin.sso.SignInServer.Companion.token
import ru.telvolin.sso.authenticator.MtsAuthService
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.FormTheme
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.data.UnsupportedOperatorException
import ru.telvolin.sso.data.ValidatorResult
import ru.telvolin.sso.data.WrongSignReason
import ru.telvolin.sso.metrica.EventDeleteAccountSuccess
import ru.telvolin.sso.metrica.EventKey
import ru.telvolin.sso.metrica.SSOEvent
import ru.telvolin.sso.metrica.SSOEventListener
import ru.telvolin.sso.network.AuthFormListener
import sso.sso.sso.auth.AuthListener
import sso.sso.sso.auth.AuthRequest
import sso.sso.sso.auth.HttpRedirectResolver
import sso.sso.sso.auth.http.HttpRequest
import sso.sso.sso.auth.http.UrlConnectionExecutor
import sso.sso.sso.core.AccountRepository
import sso.sso.sso.core.AccountStore
import sso.sso.sso.core.AuthExecutor

/** Records what a callback got: the value, Unit for completion, or the error. */
class Outcome<T> : SSOCallback<T>, SSOCompletable {
    /**
     * Holds the last delivery: the data, Unit for a plain completion, or the Exception. It stays
     * null until a callback runs, which await relies on.
     */
    var value: Any? = null
    override fun onComplete(data: T) { value = data }
    override fun onComplete() { value = Unit }
    override fun onError(msg: Exception) { value = msg }
}

@RunWith(RobolectricTestRunner::class)
class SDKSSOProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sha = SsoTest.SHA
    private lateinit var server: SignInServer
    private lateinit var repo: IdentityTokenRepository

    @Before
    fun setUp() {
        server = SignInServer().start()
        repo = SsoTest.freshRepository()
    }

    @After
    fun tearDown() {
        server.stop()
        // These are global, so a custom authority or path set in one test would otherwise steer
        // the requests of the next.
        SsoComponents.authAuthority = null
        SsoComponents.authPaths = null
        SDKSSOProvider.removeEventListener()
    }

    private fun signIn(msisdn: String): SSOAccount {
        val account = SSOAccount(token(msisdn))
        // Adding the account to the repository stores it, and setting the session token makes it
        // the current account.
        repo.addAccount(account, Outcome<Unit>())
        SsoComponents.authSessionHandler.setToken(account.token) // what a login stores
        return account
    }

    @Test
    fun repositoryIsRealForTheExpectedSignatureElseAStubThatDropsTheAccount() {
        // With the matching signature, the repository is the real SsoTokenRepository and the same
        // instance that SsoComponents hands out.
        assertTrue(repo is SsoTokenRepository)
        assertSame(repo, SsoComponents.identityTokenRepository)
        signIn("79001112233")
        // A sha that differs from the app's gives IdentityTokenRepositoryStub, with reason
        // THIS_APP.
        val stub = SDKSSOProvider.getRepository(app, sha256Mock = "00") as IdentityTokenRepositoryStub
        assertEquals(WrongSignReason.THIS_APP, stub.reason)
        // The stub still reports an account for the one stored above.
        assertTrue(SDKSSOProvider.hasAccount(stub, true))
        val idToken = Outcome<String>()
        stub.getIdToken("client", "app://cb", idToken)
        // The stub fails the id-token request with the sign-key error message.
        assertEquals("app sign key error", (idToken.value as Exception).message)
        // After the stub was obtained, a real repository lists no accounts, so the stored account
        // was dropped.
        assertEquals(emptyList<SSOAccount>(), SDKSSOProvider.getRepository(app, sha256Mock = sha).accounts)
    }

    @Test
    fun currentAccountAccountsAndDeviceIdComeFromTheStore() {
        // A fresh repository has neither a stored account nor a current one.
        assertTrue(!SDKSSOProvider.hasAccount(repo, true) && repo.currentAccount == null)
        signIn("79001112233")
        assertTrue(SDKSSOProvider.hasAccount(repo, false))
        assertEquals("79001112233", repo.currentAccount?.msisdn)
        assertEquals(listOf("User 79001112233"), repo.accounts.map { it.name })
        // deviceId is Base64-encoded JSON whose platform field is android. The same value comes
        // back from a newly obtained repository.
        assertEquals("android", JSONObject(String(Base64.decode(repo.deviceId, Base64.DEFAULT))).getString("platform"))
        assertEquals(repo.deviceId, SDKSSOProvider.getRepository(app, sha256Mock = sha).deviceId)
    }

    @Test
    fun storeKeepsOneTokenPerNumberAndRemovesByTokenNumberOrWhole() {
        val old = signIn("79001112233")
        // new has the same number as old. Adding it replaces old rather than adding a second
        // entry, so accounts lists new, then other.
        val new = SSOAccount(token("79001112233"))
        val other = SSOAccount(token("79004445566"))
        listOf(new, other).forEach { repo.addAccount(it, Outcome<Unit>()) }
        assertEquals(listOf(new, other), repo.accounts)
        SsoComponents.authSessionHandler.setToken(other.token)
        // After other is made current, logout leaves no current account.
        repo.logout()
        assertNull(repo.currentAccount)
        // remove drops an account by its object and removeByMsisdn drops one by its number,
        // leaving old as the only account.
        repo.remove(new)
        repo.addAccount(old, Outcome<Unit>())
        repo.removeByMsisdn("79004445566")
        assertEquals(listOf(old), repo.accounts)
        val deleted = Outcome<Unit>()
        // deleteAccount completes with Unit, and every repository obtained afterwards sees an
        // empty store.
        repo.deleteAccount(deleted)
        assertEquals(Unit, deleted.value)
        assertEquals(emptyList<SSOAccount>(), SDKSSOProvider.getRepository(app, sha256Mock = sha).accounts)
    }

    @Test
    fun operatorFilterKeepsOnlyTheOperatorsAccounts() {
        // Registers the store's account in AccountManager directly, before an AccountRepository is
        // built over it.
        AccountManager.get(app).addAccountExplicitly(AccountStore.account, null, null)
        val filtered = AccountRepository(app, true)
        // A repository built with the operator filter refuses another operator's token with
        // UnsupportedOperatorException. An unfiltered repository stores that token, yet the
        // filtered repository lists only the account of the default operator.
        assertThrows(UnsupportedOperatorException::class.java) { filtered.addAccount(token("79001112233", operator = "other")) }
        AccountRepository(app, false).addAccount(token("79001112233", operator = "other"))
        filtered.addAccount(token("79004445566"))
        assertEquals(listOf("79004445566"), filtered.accounts.map { it.msisdn })
    }

    @Test
    fun authenticatorServiceIsDeclaredForTheStoreAccountType() {
        val pm = app.packageManager
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        // single() requires exactly one service in the app to answer the authenticator intent.
        val service = pm.queryIntentServices(intent, PackageManager.GET_META_DATA).single().serviceInfo
        assertEquals(MtsAuthService::class.java.name, service.name)
        val xml = service.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)
        // Skips to the first start tag, the root element of the authenticator XML, whose
        // accountType must be the store's account type.
        while (xml.next() != XmlPullParser.START_TAG) continue
        assertEquals(AccountStore.account.type, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))
        // Binding the created service must return a binder.
        assertNotNull(Robolectric.buildService(MtsAuthService::class.java).create().get().onBind(intent))
    }

    @Test
    fun migrateTurnsAnAccessTokenIntoAStoredAccount() {
        val listener = object : AuthFormListener {
            override fun onAuthSuccess(result: AuthResult) {}
            override fun onAuthError(e: Exception) {}
        }
        // Here getSdk takes a plain container id, and the test uses only migrate, with no login
        // form.
        val sdk = SDKSSOProvider.getSdk(1, repo, listener, SSOSettings("client", "app://cb", arrayOf(), theme = FormTheme.LIGHT))
        val done = Outcome<Unit>()
        sdk.migrate(token("79001112233"), done)
        // migrate completes with Unit and stores the account, after exactly one request to the
        // migrate host.
        assertEquals(Unit, await { done.value })
        assertEquals(listOf("79001112233"), repo.accounts.map { it.msisdn })
        assertEquals("login.sso.example", server.requests.single().getHeader("Host"))
        val refused = Outcome<SSOAccount>()
        repo.migrate("not a token", refused)
        // A string that is not a token makes migrate fail with an Exception.
        assertTrue(await { refused.value } is Exception)
        // A reply without a body, as a 204 is, reads as an empty body.
        val plain = MockWebServer().apply { enqueue(MockResponse().setResponseCode(204)); start() }
        // UrlConnectionExecutor runs directly against a MockWebServer that replies with 204.
        val reply = UrlConnectionExecutor().execute(HttpRequest("GET", plain.url("/").toString(), emptyMap(), null))
        assertEquals("" to 204, reply.body to reply.responseCode)
        plain.shutdown()
    }

    @Test
    fun idTokenIsTakenFromTheRedirectAfterFollowingTheServersRedirects() {
        val noToken = Outcome<String>()
        // Before any sign-in there is no account, so getIdToken fails.
        repo.getIdToken("other-client", "app://cb", noToken)
        assertTrue(noToken.value is Exception)
        signIn("79001112233")
        val got = Outcome<String>()
        repo.getIdToken("other-client", "app://cb", got)
        // claims decodes the returned id token. Its subject must be the signed-in number and its
        // audience the requesting client.
        val idToken = claims(await { got.value } as String)!!
        assertEquals("79001112233" to "other-client", idToken.getString("sub") to idToken.getString("aud"))
        // Both requests went to the same login host, because one server redirect was followed
        // before the id token was read from the final redirect.
        assertEquals(listOf("login.example", "login.example"), server.requests.map { it.getHeader("Host") })
    }

    @Test
    fun customAuthUrlSetsTheHostAndPathOfTheRequests() {
        // The first call sets the authority and the two path segments. The second call passes only
        // the authority and keeps the segments set by the first.
        SDKSSOProvider.setCustomAuthUrl(server.authority, "sso", "authorize")
        SDKSSOProvider.setCustomAuthUrl(server.authority) // no path keeps the earlier one
        var result: ValidatorResult.Success? = null
        val request = AuthRequest("client", token("79001112233"), "app://cb", listOf(), null, "s1")
        // The request goes through HttpRedirectResolver, and the test waits for a Success whose
        // token names the number.
        AuthExecutor(HttpRedirectResolver).startWith(request, object : AuthListener {
            override fun onAuthSuccess(success: ValidatorResult.Success) { result = success }
            override fun onAuthError(error: Exception) = throw error
        })
        assertEquals("79001112233", SSOAccount(await { result }.token).msisdn)
        // The last request used the custom authority and the path built from the two segments.
        assertEquals(server.authority to "/sso/authorize", server.requests.last().run { getHeader("Host") to requestUrl!!.encodedPath })
    }

    @Test
    fun eventsReachTheListenerOnTheMainThreadWithTheUserId() {
        signIn("79001112233")
        val events = mutableListOf<SSOEvent>()
        SDKSSOProvider.setEventListener(object : SSOEventListener {
            override fun onNewEvent(event: SSOEvent) {
                // Fails inside the listener if an event arrives off the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper())
                events.add(event)
            }
        })
        // Removing a number that is not stored, on a joined background thread, still yields one
        // delete-account success event, delivered on the main looper.
        Thread { repo.removeByMsisdn("79009999999") }.apply { start() }.join()
        val event = await { events.singleOrNull() }
        assertTrue(event is EventDeleteAccountSuccess)
        // The user id is built from the current account's number, and the event's bundle carries
        // the category under EventKey.EVENT_CATEGORY.
        assertEquals("guid-79001112233" to "avtorizaciya", event.userId to event.toBundle().getString(EventKey.EVENT_CATEGORY))
        SDKSSOProvider.removeEventListener()
        // Once the listener is removed, a second removal reaches nothing, so the count stays at
        // one.
        repo.removeByMsisdn("79009999999")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
    }
}
