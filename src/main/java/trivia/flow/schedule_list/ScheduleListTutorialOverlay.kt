/*
 * Runs the schedule list's one-step showcase over the tabs row with FancyShowCaseQueue.
 * showTutorial records the start, marks the tutorial progress as active, and writes the shown flag
 * on an IO scope of its own. Then it queues one showcase built by buildTabsShowcase. On completion
 * the queue clears the progress flag, cancels that scope and calls the caller's onComplete.
 * Callers are expected to check isTutorialShown first, as the screen does.
 */
package trivia.flow.schedule_list

import android.app.Activity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnCompleteListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.getColorFromResource

/**
 * The schedule list's tutorial, the first time the list shows: one step over the row of its VIP
 * and free tabs. It is stored as shown when it starts, so leaving it part way still counts.
 */
class ScheduleListTutorialOverlay(
    private val tutorialOverlayRepository: TutorialOverlayRepository,
    private val tutorialOverlay: TutorialOverlay,
    private val dispatcherProvider: DispatcherProvider,
    private val screenTracker: OKScreenTracker,
    private val okTracker: OKTracker,
    private val screenDimensions: ScreenDimensions,
) {

    private val focusPadding = 30.0
    private val focusMaxAlpha = 1.0

    suspend fun isTutorialShown(): Boolean =
        tutorialOverlayRepository.isTutorialShown(TutorialOverlayLocation.AllSchedulesScreen)

    fun showTutorial(activity: Activity, tabsView: View, onComplete: () -> Unit) {
        okTracker.trackEventTechnical("tutorial_schedule_list_start")
        // The progress flag is raised before the showcase appears and is lowered only in the
        // queue's complete listener.
        tutorialOverlay.updateTutorialProgress(true, TutorialOverlayLocation.AllSchedulesScreen)
        // cancelled when the queue completes
        val coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.io())
        coroutineScope.launch {
            // The flag is written at start and not at completion, so a tutorial closed part way is
            // not shown again.
            tutorialOverlayRepository.updateIsTutorialShown(isShown = true, TutorialOverlayLocation.AllSchedulesScreen)
        }
        val queue = FancyShowCaseQueue()
        queue.add(buildTabsShowcase(activity, tabsView))
        queue.setCompleteListener(object : OnCompleteListener {
            override fun onComplete() {
                tutorialOverlay.updateTutorialProgress(false, TutorialOverlayLocation.AllSchedulesScreen)
                coroutineScope.cancel()
                onComplete.invoke()
            }
        })
        queue.show()
    }

    /** A full-width band over the tabs' row. */
    private fun buildTabsShowcase(activity: Activity, tabsView: View): FancyShowCaseView {
        okTracker.trackEventTechnical("tutorial_schedule_list_end")
        // The tabs' position in window coordinates; index 1 holds the y value of the top edge.
        val at = IntArray(2).also { tabsView.getLocationInWindow(it) }
        return FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getColorFromResource(trivia.library.assets.R.color.tutorial_overlay_bg))
            .focusAnimationMaxValue(focusPadding)
            .focusAnimationStep(focusMaxAlpha)
            .exitAnimation(createFadeAnimation())
            .focusRectAtPosition(
                screenDimensions.screenWidth / 2,
                at[1] + tabsView.height / 2,
                screenDimensions.screenWidth,
                tabsView.height
            )
            .focusBorderColor(activity.getColorFromResource(trivia.library.assets.R.color.tutorial_focus_border))
            .focusBorderSize(activity.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border_radius))
            .closeOnTouch(true)
            .customView(R.layout.tutorial_schedule_list, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("schedule_list_showcase_1")
                    // The description view must exist in the custom layout; the not-null assertion
                    // throws if it does not.
                    view.findViewById<TextView>(R.id.label_desc)!!.text =
                        activity.getText(trivia.library.localization.R.string.tutorial_schedule_list_desc)
                }
            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /** Fades from opaque to transparent over 150 ms and stays transparent. */
    private fun createFadeAnimation(): Animation = AlphaAnimation(1f, 0f).apply {
        // fillAfter keeps the view at alpha 0 once the fade ends, so it does not flash back before
        // the showcase is removed.
        fillAfter = true
        duration = 150L
    }
}
