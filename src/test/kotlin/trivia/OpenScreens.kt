package trivia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.android.controller.ActivityController

/**
 * The screens a test opens. [closeAll], called in the test's @After, closes them and runs their last work, so
 * that their listeners on the process-wide RxBus and their coroutines end with the test instead of answering
 * a later test's events; frames, if a test paused them, run freely again after (a frame left pending would hold
 * Compose's main dispatcher from a later test's recomposition).
 */
class OpenScreens {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Ends [activity] (one opened here) as the system does a finished screen: its last work runs. */
    fun close(activity: Activity) = opened.first { it.get() === activity }.pause().stop().destroy()

    fun closeAll() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ShadowChoreographer.setPaused(false)
    }
}
