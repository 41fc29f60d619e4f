/*
 * Builds a fresh environment for each push SDK test. It starts PushBackendServer, installs the
 * test WorkManager and initialises Firebase, then clears static SDK state before any module
 * exists, so every test sets the SDK up from scratch. The test WorkManager must be installed
 * before WorkManager.getInstance is called, which is why init keeps this order. Tests then create
 * the app's native module through module(), drive asynchronous work with idle() and settle(), and
 * call close() to stop the server.
 */
package ru.telvolin.push

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import com.app.gogym.GogymPackage
import com.app.gogym.PushSdkClientImpl
import com.app.gogym.RNPushSDKModule
import com.app.gogym.data.service.MessagingService
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.FirebaseApp
import java.util.Base64
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.push.mps.domain.interactors.workers.PeriodicMpsMessagesWorker
import ru.telvolin.push.mps.service.core.MpsCoreService
import ru.telvolin.push.mps.service.core.MpsInitializerImpl
import ru.telvolin.push.mps.service.core.MpsMessaging
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.OneShotWorker

/**
 * One test's host: the push backend stand-in, test WorkManager, and the process-wide state that
 * Robolectric keeps between tests (the shared SDK, the worker queue, the access token) reset.
 */
class PushTestHost {
    val app = RuntimeEnvironment.getApplication()
    val server = PushBackendServer().start()
    val workManager: WorkManager

    init {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // What Firebase's initializer (FirebaseInitProvider) in a merged library manifest would do.
        FirebaseApp.initializeApp(app)
        workManager = WorkManager.getInstance(app)
        // Reads private fields by reflection. set(null, ...) only works on static fields, so every
        // field named below must be static in its class.
        fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
        field(MessagingService::class.java, "pushSdk").set(null, null)
        field(MpsMessaging::class.java, "instance").set(null, null)
        field(MpsCoreService::class.java, "sdk").set(null, null)
        field(MpsInitializerImpl::class.java, "areReceiversRegistered").set(null, false)
        (field(OneShotWorker::class.java, "procQueue").get(null) as MutableCollection<*>).clear()
        // Also static; tests that need MPS turn it back on after the host is built.
        PushSdkClientImpl.accessToken = ""
        PushSdk.isMpsEnabled = false
    }

    /** The app's native module as the React Native host makes it, with the SDK set up unless [setUp] is false. */
    fun module(setUp: Boolean = true): RNPushSDKModule =
        (GogymPackage().createNativeModules(ReactApplicationContext(app)).single() as RNPushSDKModule)
            .also { if (setUp) idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper and all work until [done] holds and nothing has moved for a while. */
    fun settle(done: () -> Boolean = { true }) {
        // The test driver exists because init installed the test WorkManager, so the !! holds for
        // any host.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // quiet counts consecutive rounds with no pending one-time work and no new server
        // requests. seen holds the previous round's request count and starts at -1, so the first
        // round is never quiet.
        var quiet = 0
        var seen = -1
        // At most 300 rounds of about 100 ms each, roughly 30 s. If done never holds, the loop
        // just ends without failing.
        repeat(300) {
            idle()
            val works = workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get()
            // The scheduled MPS fetch waits for its period; it doesn't count as pending.
            val (periodic, oneTime) = works.partition { PeriodicMpsMessagesWorker::class.java.name in it.tags }
            // OneShotWorker's requests each run whatever op heads its queue, so they start one at a
            // time, in the order they were enqueued (the query's order), and retries after new work.
            val next = oneTime.takeIf { all -> all.none { it.state == WorkInfo.State.RUNNING } }?.minByOrNull { it.runAttemptCount > 0 }
            (periodic + listOfNotNull(next)).filter { it.state == WorkInfo.State.ENQUEUED }.forEach {
                // A retry waits for its backoff too; every run waits for its network constraint.
                if (it.runAttemptCount > 0) runCatching { driver.setInitialDelayMet(it.id) }
                // Any exception from the driver is swallowed, so one request cannot stop the
                // round.
                runCatching { driver.setAllConstraintsMet(it.id) }
            }
            // Pending means any running request, or any one-time request still enqueued; an
            // enqueued periodic request does not count.
            val pending = works.filter { it.state == WorkInfo.State.RUNNING || it !in periodic }
            val count = server.requestCount
            // Example: with done always true, 15 quiet rounds (about 1.5 s with no work and no new
            // requests) end the call. Any new request or pending work resets the count to zero.
            quiet = if (pending.isEmpty() && count == seen) quiet + 1 else 0
            seen = count
            if (quiet >= 15 && done()) return
            Thread.sleep(100)
        }
    }

    fun close() = server.stop()

    /**
     * idToken sets exp to the current time in seconds plus 365 × 86400 = 31,536,000 s.
     */
    companion object {
        /** An unsigned JWT that carries [claims] (a JSON object). */
        fun jwt(claims: String): String {
            val enc = Base64.getUrlEncoder().withoutPadding()
            // Header and claims are base64url-encoded without padding and joined by dots; the
            // third part is the literal sig, not a computed signature.
            return enc.encodeToString("{\"alg\":\"none\"}".toByteArray()) + "." + enc.encodeToString(claims.toByteArray()) + ".sig"
        }

        /** An id token (JWT) for user [sub] that expires in a year. */
        fun idToken(sub: String): String = jwt("{\"sub\":\"$sub\",\"exp\":${System.currentTimeMillis() / 1000 + 365 * 86400}}")
    }
}
