/*
 * Provides the shared set-up of the sign-in tests. SHA is the colon-separated uppercase hex
 * SHA-256 of the certificate bytes. freshRepository signs the app with that certificate, clears
 * the stored accounts and returns the repository. await polls the main looper for results that
 * other threads produce.
 */
package ru.telvolin.sso

import android.content.pm.Signature
import android.os.Looper
import java.security.MessageDigest
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.sso.account.EmptySSOCompletable
import ru.telvolin.sso.account.IdentityTokenRepository
import ru.telvolin.sso.account.SDKSSOProvider

/** What the sign-in tests share: the app's signature and a fresh repository. */
object SsoTest {
    private val CERT = byteArrayOf(1, 2, 3)
    /**
     * Each digest byte becomes two uppercase hex digits, and the bytes are joined by colons; this
     * is the form passed as sha256Mock.
     */
    val SHA = MessageDigest.getInstance("SHA-256").digest(CERT).joinToString(":") { "%02X".format(it) }

    /** The real repository, with no stored account data: the app is signed with a certificate that SHA names. */
    fun freshRepository(): IdentityTokenRepository {
        val app = RuntimeEnvironment.getApplication()
        // Setting the package's signatures makes the app's certificate hash to SHA, so
        // getRepository called with SHA accepts the app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(CERT))
        // A first repository deletes any account left by an earlier test. The second call returns
        // a repository over the emptied store.
        SDKSSOProvider.getRepository(app, sha256Mock = SHA).deleteAccount(EmptySSOCompletable())
        SsoComponents.avatarStoreLazy.value // the SDK's stores all live in one test's AccountManager
        return SDKSSOProvider.getRepository(app, sha256Mock = SHA)
    }

    /** Runs the main looper until [value] gives a result (work posted from other threads). */
    fun <T> await(value: () -> T?): T {
        // Up to 1000 rounds of idle, check and a 10 ms sleep, about 10 seconds in all, before it
        // fails with no result.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value returns from await at once.
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result")
    }
}
