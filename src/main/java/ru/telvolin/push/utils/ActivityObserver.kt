/*
 * Waits for one activity to start, then unregisters itself and runs the callback; every other
 * lifecycle event is ignored.
 */
package ru.telvolin.push.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Bundle

internal class ActivityObserver(private val componentName: ComponentName, private val onStarted: () -> Unit) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        Logging.d("ActivityObserver.onActivityCreated ${activity::class.simpleName}")
        // Package names are compared ignoring case, and only the activity's simple class name is
        // compared with componentName.className, so that field must hold a simple name such as
        // "MainActivity"; a null simple name never matches.
        if (activity.packageName.equals(componentName.packageName, true) &&
            activity::class.simpleName?.equals(componentName.className, true) == true
        ) {
            // Unregistering before invoking the callback means it fires at most once, even if the
            // activity starts again.
            activity.application.unregisterActivityLifecycleCallbacks(this)
            onStarted.invoke()
        }
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private const val TAG = "ActivityObserver"
    }
}
