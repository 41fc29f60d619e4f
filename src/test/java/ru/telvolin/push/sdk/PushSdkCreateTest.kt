/*
 * Checks how PushSdk.create chooses its result from the process and thread it runs on, using
 * Robolectric's ActivityManager. In one test the current process is listed as a secondary process,
 * and create must return PushSdkStub. In the other, create runs on a background thread in the main
 * process and must throw.
 */
package ru.telvolin.push.sdk

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushSdkCreateTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun secondaryProcessGetsTheStub() {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The current pid is registered under the package name plus a process suffix, so create
        // sees this process as a secondary one and not the main one.
        shadowOf(manager).setProcesses(
            listOf(RunningAppProcessInfo("${app.packageName}:remote", Process.myPid(), null))
        )
        assertSame(PushSdkStub, PushSdk.create(PushSdkClientStub(app)))
    }

    @Test
    fun mainProcessOffTheMainThreadThrows() {
        var error: Throwable? = null
        // runCatching keeps the throw inside the worker thread, and join makes the captured error
        // visible to the assertion that follows.
        Thread { error = runCatching { PushSdk.create(PushSdkClientStub(app)) }.exceptionOrNull() }
            .apply { start(); join() }
        assertEquals("PushSdk must be initialized on the Main thread", error?.message)
    }
}
