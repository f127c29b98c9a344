/*
 * Holds the practice-mode tutorial's shared state and two listener classes that act on it once
 * their overlay fields are set. ShowTutorialCompleteListener clears the PracticeModeAction
 * in-progress flag, cancels the overlay's coroutine scope when one exists and then runs the stored
 * callback. SceneInflateListener records a screen view when the showcase layout inflates.
 */
package trivia.flow.home.tutorial_overlay

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import me.toptas.fancyshowcase.listener.OnCompleteListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker

class PracticeModeTutorialOverlay(
    private val tutorialOverlay: TutorialOverlay,
    private val dispatcherProvider: DispatcherProvider,
    private val screenTracker: OKScreenTracker,
    private val tracker: OKTracker
) {

    private lateinit var coroutineScope: CoroutineScope

    private val focusRadius = 30.0
    private val focusRadiusFactor = 1.0

    // Caches resolved colors and dimensions by key
    private val valueCache: MutableMap<String, Any> = mutableMapOf()

    /**
     * Both overlay and onComplete must be assigned before onComplete fires. The overlay's
     * coroutineScope is cancelled only if it has been initialized.
     */
    class ShowTutorialCompleteListener : OnCompleteListener {
        lateinit var overlay: PracticeModeTutorialOverlay
        lateinit var onComplete: () -> Unit

        override fun onComplete() {
            overlay.tutorialOverlay.updateTutorialProgress(
                inProgress = false,
                overlayLocation = TutorialOverlayLocation.PracticeModeAction,
            )
            // Without this check, reading an unassigned lateinit scope would throw
            // UninitializedPropertyAccessException and the callback below would never run.
            if (overlay::coroutineScope.isInitialized) overlay.coroutineScope.cancel()
            onComplete.invoke()
        }
    }

    class SceneInflateListener : OnViewInflateListener {

        /**
         * Must be set before the custom view inflates; reading it unassigned throws.
         */
        lateinit var overlay: PracticeModeTutorialOverlay

        override fun onViewInflated(view: View) {
            overlay.screenTracker.trackScreen("practice_mode_showcase_1")
        }
    }

}
