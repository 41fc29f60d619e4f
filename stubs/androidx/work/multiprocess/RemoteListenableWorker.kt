// Stand-in for androidx.work:work-multiprocess (not served by any registry): RemoteListenableWorker's
// input keys that name the package and service a remote worker runs in.
package androidx.work.multiprocess

object RemoteListenableWorker {

    const val ARGUMENT_PACKAGE_NAME = "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME"

    const val ARGUMENT_CLASS_NAME = "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME"
}
