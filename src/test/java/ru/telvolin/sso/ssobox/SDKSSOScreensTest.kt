/*
 * Robolectric tests of the SDK's sign-in screens: the WebView login form, the bottom sheet of
 * saved accounts, avatar loading and SMS code filling. Each test gets a fresh SignInServer that
 * the provider is pointed at, a fresh token repository, and an activity whose content is one
 * FrameLayout with the CONTAINER id. It also gets an SDK built on that container and initialized
 * with the activity's fragment manager. Auth outcomes collect in results and analytics events in
 * events, so tests assert on what the SDK reported. SDK work is posted to the main looper, so
 * tests call idle() before reading fragments or views. tearDown stops the server and clears the
 * shared SsoComponents and provider state that would otherwise carry into the next test.
 */
package ru.telvolin.sso.ssobox

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.telvolin.sso.R
import ru.telvolin.sso.SignInServer
import ru.telvolin.sso.SsoTest
import ru.telvolin.sso.SsoTest.await
import ru.telvolin.sso.SignInServer.Companion.token
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.account.Outcome
import ru.telvolin.sso.account.SDKSSOProvider
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.FormTheme
import ru.telvolin.sso.data.SSOAccount
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.metrica.EventLoginError
import ru.telvolin.sso.metrica.EventLoginNewSuccess
import ru.telvolin.sso.metrica.SSOEvent
import ru.telvolin.sso.metrica.SSOEventListener
import ru.telvolin.sso.network.AuthFormListener
import ru.telvolin.sso.view.bottomdialog.AccountDialogListener
import ru.telvolin.sso.view.bottomdialog.AccountsBottomDialog
import sso.sdk.impl.utils.dpToPx

@RunWith(RobolectricTestRunner::class)
class SDKSSOScreensTest {
    private val settings = SSOSettings("client", "app://cb", arrayOf("profile"), "state-1", FormTheme.DARK)
    /**
     * Gets an AuthResult on success and the Exception on error, in the order the listener is
     * called; tests read it with single(), last() or by awaiting firstOrNull().
     */
    private val results = mutableListOf<Any>()
    /**
     * Every SSO analytics event the provider reports during a test, oldest first, so events.last()
     * is the latest.
     */
    private val events = mutableListOf<SSOEvent>()
    private lateinit var server: SignInServer
    private lateinit var repo: IdentityTokenRepository
    private lateinit var activity: AppCompatActivity
    private lateinit var sdk: SDKSSO
    /**
     * A getter rather than a stored value, because activity is only assigned in setUp, after the
     * properties are initialized.
     */
    private val fm get() = activity.supportFragmentManager

    @Before
    fun setUp() {
        server = SignInServer().start()
        repo = SsoTest.freshRepository()
        SDKSSOProvider.setCustomAuthUrl(server.authority)
        SDKSSOProvider.setEventListener(object : SSOEventListener {
            override fun onNewEvent(event: SSOEvent) { events.add(event) }
        })
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The container gets the CONTAINER id, so getSdk can place screens in it and shown() can
        // find them by that id.
        activity.setContentView(FrameLayout(activity).apply { id = CONTAINER })
        sdk = SDKSSOProvider.getSdk(CONTAINER, repo, object : AuthFormListener {
            override fun onAuthSuccess(result: AuthResult) { results.add(result) }
            override fun onAuthError(e: Exception) { results.add(e) }
        }, settings)
        // Tests start with the SDK initialized; screensShowOnlyWhileInitialized releases it to
        // check the other case.
        sdk.initialize(fm)
    }

    @After
    fun tearDown() {
        server.stop()
        // authAuthority is read through the SsoComponents object, not through this test instance,
        // so it has to be reset here or the next test would inherit it.
        SsoComponents.authAuthority = null
        SDKSSOProvider.removeEventListener()
    }

    /**
     * Runs every task queued on Robolectric's paused main looper; fragment transactions and
     * callbacks the SDK posts are only visible after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun add(msisdn: String) = SSOAccount(token(msisdn, picture = "https://${server.authority}/avatar/$msisdn.png"))
        .also { repo.addAccount(it, Outcome<Unit>()) }

    /**
     * The fragment now in the container, or null when nothing has been placed there yet.
     */
    private fun shown() = fm.findFragmentById(CONTAINER)

    /**
     * singleOrNull is null both when no sheet is shown and when more than one is, so sheet() !=
     * null also means there is exactly one.
     */
    private fun sheet() = fm.fragments.filterIsInstance<AccountsBottomDialog>().singleOrNull()

    /** The sheet's rows: each a horizontal list of the account and its delete button. */
    private fun rows(dialog: AccountsBottomDialog) = dialog.requireView().requireViewById<RecyclerView>(R.id.rvSdkSsoAccounts)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) as RecyclerView } }

    @Test
    fun screensShowOnlyWhileInitialized() {
        // After release, showAuthScreen must throw; initializing again must bring screens back.
        sdk.release()
        assertThrows(Exception::class.java) { sdk.showAuthScreen() }
        sdk.initialize(fm)
        sdk.startAuthorization() // no accounts: the login form
        idle()
        assertTrue(shown() is LoginFragment)
    }

    /**
     * With a stored account but no current token, the sheet opens and the container stays empty;
     * once that account's token is the session token, the same call skips the sheet and shows the
     * form.
     */
    @Test
    fun startAuthorizationOffersTheAccountsWithoutACurrentTokenElseTheForm() {
        val account = add("9001112233")
        sdk.startAuthorization()
        idle()
        assertTrue(sheet() != null && shown() == null)
        // Makes the stored account the current session, which sends the next startAuthorization
        // down the form path.
        SsoComponents.authSessionHandler.setToken(account.token)
        sdk.startAuthorization()
        idle()
        assertTrue(sheet() == null && shown() is LoginFragment)
    }

    @Test
    fun loginFormLoadsTheAuthorizeUrlAndStoresTheRedirectedAccount() {
        sdk.showAuthScreen()
        idle()
        val webView = activity.requireViewById<WebView>(R.id.sdkSsoWebLoginForm)
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals(server.authority + "/amserver/oauth2/authorize", url.authority + url.path)
        // The scope is "ssom sso" followed by the settings' "profile", and device_id must equal
        // the repository's.
        assertEquals(listOf("ssom sso profile", "dark", "state-1", "client", repo.deviceId),
            listOf("scope", "theme", "state", "client_id", "device_id").map(url::getQueryParameter))
        val client = shadowOf(webView).webViewClient
        val token = token("9001112233")
        // Calling shouldOverrideUrlLoading directly plays the part of the page navigating to the
        // callback URL.
        client.shouldOverrideUrlLoading(webView, "app://cb?state=state-1&code=c1&idt_token=$token")
        idle()
        assertEquals(AuthResult("c1", "app://cb?state=state-1&code=c1", SSOAccount(token)), results.single())
        assertEquals(listOf(SSOAccount(token)), repo.accounts)
        assertEquals(token, repo.currentAccount?.token)
        assertTrue(events.last() is EventLoginNewSuccess)
        // An error redirect with the same state must reach the listener as an Exception whose
        // message is the error_description, and must be reported as a login-error event.
        client.shouldOverrideUrlLoading(webView, "app://cb?state=state-1&error_description=denied")
        idle()
        assertEquals("denied", (results.last() as Exception).message)
        assertTrue(events.last() is EventLoginError)
    }

    @Test
    fun aLoginFormOverAnEarlierOneIsInitialized() {
        sdk.showAuthScreen()
        idle()
        sdk.showAuthScreen()
        idle()
        val webView = shown()!!.requireView().requireViewById<WebView>(R.id.sdkSsoWebLoginForm)
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals(server.authority + "/amserver/oauth2/authorize", url.authority + url.path)
    }

    @Test
    fun accountsSheetLogsInWithTheTappedAccount() {
        add("9001112233")
        val second = add("9004445566")
        sdk.selectAccount()
        idle()
        // Child 0 of a row's horizontal list is the account view; the delete button comes after
        // it.
        val row = rows(sheet()!!)[1].getChildAt(0)
        assertEquals("+7 900 444-55-66", row.requireViewById<TextView>(R.id.tvSdkSsoPhone).text.toString())
        assertEquals("User 9004445566", row.requireViewById<TextView>(R.id.tvSdkSsoName).text.toString())
        row.performClick()
        // results stays empty until the listener reports, so the test waits for the first entry.
        val result = await { results.firstOrNull() } as AuthResult
        assertEquals(second.msisdn, result.account.msisdn)
        assertEquals(result.account, repo.currentAccount)
        // The server must have seen an authorize request whose idt_token_hint is the tapped
        // account's token, which ties the login to that row.
        assertEquals(second.token, server.requests.first { it.path!!.contains("authorize") }.requestUrl!!.queryParameter("idt_token_hint"))
        idle()
        // After idle, the tapped row shows its completion mark.
        assertEquals(View.VISIBLE, rows(sheet()!!)[1].getChildAt(0).requireViewById<View>(R.id.ivSdkSsoComplete).visibility)
    }

    @Test
    fun accountsSheetAddsCancelsAndDeletesAccounts() {
        val first = add("9001112233")
        val second = add("9004445566")
        SsoComponents.authSessionHandler.setToken(first.token)
        val told = mutableListOf<Any>()
        val dialog = AccountsBottomDialog(settings)
        dialog.setListener(object : AccountDialogListener {
            override fun onAuthSuccess(authResult: AuthResult) {}
            override fun onAddAccount() { told.add("add") }
            override fun onCancel() { told.add("cancel") }
            override fun onAccountRemoved(accounts: List<SSOAccount>) { told.add(accounts) }
        })
        dialog.show(fm)
        idle()
        val row = rows(dialog)[0]
        row.scrollToPosition(1) // the swipe to the delete button
        idle()
        // The delete tap only opens a confirmation dialog; the account is removed after its
        // positive button is pressed.
        row.requireViewById<FrameLayout>(R.id.btnSdkSsoDel).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // onAccountRemoved gets the accounts left after the removal, here only the second.
        assertEquals(listOf(listOf(second)), told)
        assertEquals(listOf(second), repo.accounts)
        // After Add account, the repository must have no current account.
        dialog.requireView().requireViewById<View>(R.id.btnSdkSsoAddAccount).performClick()
        assertNull(repo.currentAccount)
        // Cancel records "cancel", and after idle the sheet must no longer be visible.
        dialog.requireView().requireViewById<Button>(R.id.btnSdkSsoCancel).performClick()
        idle()
        assertEquals(listOf(listOf(second), "add", "cancel"), told)
        assertTrue(!dialog.isVisible)
    }

    @Test
    fun deletingTheLastAccountOpensTheLoginForm() {
        add("9001112233")
        sdk.selectAccount()
        idle()
        val row = rows(sheet()!!)[0]
        row.scrollToPosition(1)
        idle()
        row.requireViewById<FrameLayout>(R.id.btnSdkSsoDel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<SSOAccount>(), repo.accounts)
        assertTrue(shown() is LoginFragment)
    }

    @Test
    fun avatarsAreLoadedCroppedAndReloadedOnLongPress() {
        add("9001112233")
        sdk.selectAccount()
        idle()
        val item = rows(sheet()!!)[0].getChildAt(0)
        val avatar = item.requireViewById<ImageView>(R.id.ivSdkSsoProfile)
        // The avatar comes from the picture URL that add() put into the token.
        val bitmap = await { (avatar.drawable as? BitmapDrawable)?.bitmap }
        assertEquals(dpToPx(44) to dpToPx(44), bitmap.width to bitmap.height) // the 88px picture, cropped
        // Counting requests before the long press means only a request made after it can satisfy
        // the wait, and singleOrNull requires exactly one new request for that avatar path.
        val loads = server.requests.size
        item.performLongClick()
        await { server.requests.drop(loads).singleOrNull { it.path == "/avatar/9001112233.png" } }
    }

    @Test
    @Config(shadows = [ShadowSmsRetriever::class])
    fun smsCodeFromTheConsentIsFilledIntoTheLoginPage() {
        // The app is granted the retriever's send permission because the test itself sends the
        // retriever broadcast.
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        sdk.showAuthScreen()
        idle()
        // A SUCCESS status carrying a consent intent is what must make the SDK start the consent
        // activity; the "consent" action only lets the test recognize that intent.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("consent"))
        activity.sendBroadcast(sms)
        idle()
        val consent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("consent", consent.action)
        // Returns RESULT_OK with the SMS text; from "Code 482913" the digits 482913 must reach the
        // page's JavaScript as a quoted string.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code 482913"))
        idle()
        val webView = activity.requireViewById<WebView>(R.id.sdkSsoWebLoginForm)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"482913\""))
        // Once the listener is removed for this activity, the same broadcast must start no consent
        // activity.
        SDKSSOProvider.removeIncomingSmsListener(activity)
        activity.sendBroadcast(sms)
        idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    companion object {
        /**
         * The id of the container view created in setUp and passed to getSdk, under which shown()
         * looks up screens.
         */
        private const val CONTAINER = 0x7f0a0fff
    }
}
