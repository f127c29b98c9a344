/*
 * Shows a one-step spotlight tutorial around the play-now view using FancyShowCase. showTutorial
 * logs a start event, marks the PlayNowAction tutorial as in progress, creates a new coroutine
 * scope and queues one showcase built by createShowCase. The queue's completion listener clears
 * the in-progress flag, cancels that scope and then runs the caller's callback. The showcase's
 * colors and sizes come from the get* helpers, which resolve each resource once per instance and
 * reuse it from valueCache afterwards.
 */
package trivia.flow.home.tutorial_overlay

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnCompleteListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.flow.home.R
import trivia.library.assets.R as AssetsR
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.getColorFromResource

class PlayNowTutorialOverlay(
    private val tutorialOverlay: TutorialOverlay,
    private val dispatcherProvider: DispatcherProvider,
    private val screenTracker: OKScreenTracker,
    private val tracker: OKTracker,
) {

    /**
     * Assigned in showTutorial and cancelled by the queue's completion listener, so showTutorial
     * must run before that listener fires; a second showTutorial call replaces the reference with
     * a new scope.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Passed to the builder as the focus animation's maximum value and step size.
     */
    private val focusRadius = 30.0
    private val focusRadiusFactor = 1.0

    // Caches resolved colors and dimensions by key
    private val valueCache: MutableMap<String, Any> = mutableMapOf()

    fun showTutorial(activity: Activity, playNowView: View, onComplete: () -> Unit) {
        tracker.trackEventTechnical("tutorial_play_now_start")

        // Set before the queue is shown and reset to false only in the completion listener, so the
        // flag stays true while the overlay is up.
        tutorialOverlay.updateTutorialProgress(true, TutorialOverlayLocation.PlayNowAction)
        coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.default())

        val queue = FancyShowCaseQueue()
        // The queue holds a single showcase, so completion fires once that one view is dismissed.
        queue.add(createShowCase(activity, playNowView))
        queue.setCompleteListener(object : OnCompleteListener {
            override fun onComplete() {
                tutorialOverlay.updateTutorialProgress(false, TutorialOverlayLocation.PlayNowAction)
                coroutineScope.cancel()
                onComplete.invoke()
            }
        })

        queue.show()
    }

    fun createShowCase(activity: Activity, playNowView: View): FancyShowCaseView {
        tracker.trackEventTechnical("tutorial_play_now_end")
        return FancyShowCaseView.Builder(activity)
            .backgroundColor(getBackgroundColor(activity))
            .focusAnimationMaxValue(focusRadius)
            .focusAnimationStep(focusRadiusFactor)
            .exitAnimation(createFocusAnimation())
            .focusOn(playNowView)
            .focusBorderColor(getFocusBorderColor(activity))
            .focusBorderSize(getFocusBorder(activity))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(getFocusBorderRadius(activity))
            .closeOnTouch(true)
            .customView(R.layout.tutorial_playnow, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("play_now_showcase_1")
                }
            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Fades from fully opaque to transparent over 150 ms; fillAfter keeps the transparent end
     * state applied after the animation finishes.
     */
    fun createFocusAnimation(): Animation = AlphaAnimation(1.0f, 0.0f).apply {
        fillAfter = true
        duration = 150
    }

    fun getFocusBorderColor(context: Context): Int {
        // Returns the cached value when present; otherwise it resolves the resource from the given
        // context and stores it, so later calls ignore their context argument. The cast to Int
        // holds because only Int values are stored under this key.
        if (valueCache.containsKey("focusBorderColor")) return valueCache["focusBorderColor"] as Int

        val color = context.getColorFromResource(AssetsR.color.tutorial_focus_border)
        valueCache["focusBorderColor"] = color
        return color
    }

    fun getFocusBorderRadius(context: Context): Int {
        if (valueCache.containsKey("focusBorderRadius")) return valueCache["focusBorderRadius"] as Int

        val radius = context.resources.getDimensionPixelSize(
            AssetsR.dimen.tutorial_overlay_focus_border_radius,
        )
        valueCache["focusBorderRadius"] = radius
        return radius
    }

    fun getFocusBorder(context: Context): Int {
        if (valueCache.containsKey("focusBorder")) return valueCache["focusBorder"] as Int

        val border = context.resources.getDimensionPixelSize(AssetsR.dimen.tutorial_overlay_focus_border)
        valueCache["focusBorder"] = border
        return border
    }

    fun getBackgroundColor(context: Context): Int {
        if (valueCache.containsKey("backgroundColor")) return valueCache["backgroundColor"] as Int

        val backgroundColor = context.getColorFromResource(AssetsR.color.tutorial_overlay_bg)
        valueCache["backgroundColor"] = backgroundColor
        return backgroundColor
    }
}
