/*
 * Runs the host-app flow of the sign-in SDK in one test and prints each step. It starts the
 * sign-in server, points SDKSSOProvider at it and builds the SDK over a fresh repository, with a
 * listener that keeps the AuthResult. It then starts authorization and opens account selection,
 * and await runs the main looper between steps until each result appears. The final assertions
 * check the authorize URL, the one stored account and the current account.
 */
package ru.telvolin.sso

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telvolin.sso.SsoTest.await
import ru.telvolin.sso.account.SDKSSOProvider
import ru.telvolin.sso.data.AuthResult
import ru.telvolin.sso.data.FormTheme
import ru.telvolin.sso.data.SSOSettings
import ru.telvolin.sso.network.AuthFormListener
import ru.telvolin.sso.view.bottomdialog.AccountsBottomDialog

/**
 * The sign-in SDK's example: does what a host app does with the SDK, against the sign-in server
 * stand-in, and prints what happened. Robolectric's WebView runs no page, so the example plays the
 * login page's last step, its redirect back to the app. README: `mvn -B test -Dtest=SsoExampleTest`.
 */
@RunWith(RobolectricTestRunner::class)
class SsoExampleTest {
    @Test
    fun example() {
        val server = SignInServer().start()
        // The custom auth URL is set before the SDK is built, and the final assertion checks that
        // the form's authorize URL points at the local server's authority.
        SDKSSOProvider.setCustomAuthUrl(server.authority)
        // The host's screen, with a container for the login form.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = View.generateViewId()
        // The generated id is the container id that getSdk takes for the login form.
        activity.setContentView(FrameLayout(activity).apply { id = container })

        // Signs the app as the SDK expects and gets the repository through SDKSSOProvider.getRepository.
        val repository = SsoTest.freshRepository()
        var login: AuthResult? = null
        val sdk = SDKSSOProvider.getSdk(container, repository, object : AuthFormListener {
            override fun onAuthSuccess(result: AuthResult) { login = result }
            override fun onAuthError(e: Exception) = println("login error: ${e.message}")
        }, SSOSettings("example-client", "app://cb", arrayOf("profile"), "state-1", FormTheme.LIGHT))
        // The SDK gets the activity's fragment manager, and later the accounts sheet is found
        // among that manager's fragments.
        sdk.initialize(activity.supportFragmentManager)

        // No account yet: the login form opens.
        sdk.startAuthorization()
        // Polls until the form's web view exists, because the form appears only after posted work
        // has run.
        val form = await { activity.findViewById<WebView>(R.id.sdkSsoWebLoginForm) }
        val authorizeUrl = shadowOf(form).lastLoadedUrl
        println("login form loads $authorizeUrl")
        // The user signs in on the page, which sends the browser to the app's redirect URI.
        shadowOf(form).webViewClient.shouldOverrideUrlLoading(form, "app://cb?state=state-1&code=c1&idt_token=${SignInServer.token("9001112233")}")
        // login is set only in onAuthSuccess, so await returns once the listener has fired.
        val result = await { login }
        println("logged in: code ${result.code}, phone ${result.account.msisdn}, name ${result.account.name}")

        sdk.selectAccount()
        // Polls until an AccountsBottomDialog is among the activity's fragments.
        val sheet = await { activity.supportFragmentManager.fragments.filterIsInstance<AccountsBottomDialog>().firstOrNull() }
        println("accounts sheet shown: ${sheet.isAdded}")
        repository.accounts.forEach { println("stored account ${it.msisdn} ${it.name} (${it.operator})") }
        server.stop()

        assertTrue(authorizeUrl.startsWith("https://${server.authority}/amserver/oauth2/authorize?"))
        // Exactly one account, the signed-in number, is stored, and it equals the current account.
        assertEquals(listOf("9001112233"), repository.accounts.map { it.msisdn })
        assertEquals(result.account, repository.currentAccount)
    }
}
