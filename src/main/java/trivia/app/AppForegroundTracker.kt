package trivia.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import trivia.library.core.providers.EnvironmentProvider

/**
 * Tells the environment whether the app is in the foreground: it is while at least one of its
 * activities is started, and goes to the background when the last one stops.
 */
class AppForegroundTracker(private val environment: EnvironmentProvider) : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        environment.setInBackground(false)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities = (startedActivities - 1).coerceAtLeast(0)
        if (startedActivities == 0) environment.setInBackground(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
