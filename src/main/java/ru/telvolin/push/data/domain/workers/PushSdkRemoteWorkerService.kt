/*
 * Service that runs the SDK's remote workers, setting up the SDK component in its own process
 * before the base onCreate runs, so workers there can inject dependencies.
 */
package ru.telvolin.push.data.domain.workers

import android.os.Process
import androidx.work.multiprocess.RemoteWorkerService
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.utils.Logging

class PushSdkRemoteWorkerService : RemoteWorkerService() {

    override fun onCreate() {
        Logging.d("PushSdkRemoteWorkerService::onCreate pid:${Process.myPid()}")

        SdkInjector.setupSdkComponent(this)

        super.onCreate()
    }
}
