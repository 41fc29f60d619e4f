// Stand-in for androidx.work:work-multiprocess (not served by any registry): RemoteWorkerService.
// The real service runs remote workers in its own process; here RemoteCoroutineWorker runs in the
// caller's process, so the service only has to exist and be bindable by name.
package androidx.work.multiprocess

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class RemoteWorkerService : Service() {

    /**
     * The bind returns no binder, unlike the library's service, which returns one that runs the
     * requested worker.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
