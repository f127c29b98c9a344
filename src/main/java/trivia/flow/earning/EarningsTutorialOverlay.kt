/*
 * Builds and runs the Earnings screen tutorial as a queue of highlighted steps, one
 * FancyShowCaseView per step, each with a custom layout. showTutorial records the start, creates a
 * fresh IO coroutine scope, stores the tutorial as shown, adds the steps in order and shows the
 * queue. When the queue completes, the listener clears the progress flag, cancels the scope and
 * calls the caller's callback. The step builders share four resolved colors and dimensions through
 * valueCache. Each step places its focus rectangle with fixed pixel offsets from the screen and
 * content sizes in ScreenDimensions.
 */
package trivia.flow.earning

import android.app.Activity
import android.content.Context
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
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.toPx

class EarningsTutorialOverlay(
    private val repository: TutorialOverlayRepository,
    private val tutorialOverlay: TutorialOverlay,
    private val dispatcherProvider: DispatcherProvider,
    private val screenTracker: OKScreenTracker,
    private val tracker: OKTracker,
    private val screenDimensions: ScreenDimensions,
    private val environment: EnvironmentProvider,
) {

    /**
     * Every builder passes focusPadding as the focus animation's max value and focusMaxAlpha as
     * its step.
     */
    private val focusPadding = 30.0
    private val focusMaxAlpha = 1.0

    // Resolved colors and dimensions, cached by key
    private val valueCache = mutableMapOf<String, Any>()
    /**
     * Set only by showTutorial, so updateTutorialShown throws UninitializedPropertyAccessException
     * if it is called before the first showTutorial.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * The queue holds balance, cashout unless ninja mode, redeem, deposit only without ninja mode
     * on the Blockchain flavor, then summary: 3 steps in ninja mode, 4 for Fun and 5 for
     * Blockchain.
     */
    fun showTutorial(
        minValueToCashout: CharSequence,
        currency: CharSequence,
        isNinjaMode: Boolean,
        activity: Activity,
        onComplete: () -> Unit
    ) {
        tracker.trackEventTechnical("tutorial_balance_start")
        tutorialOverlay.updateTutorialProgress(true, TutorialOverlayLocation.EarningsScreen)

        // A new scope on each call replaces any earlier one; the SupervisorJob keeps a failing
        // child from cancelling the scope.
        coroutineScope = CoroutineScope(
            SupervisorJob() + dispatcherProvider.io()
        )
        // Must follow the scope assignment above; the tutorial is stored as shown as soon as it
        // starts, not when the user finishes it.
        updateTutorialShown()
        val fancyShowCaseQueue = FancyShowCaseQueue()
        fancyShowCaseQueue.add(
            buildBalanceShowcase(
                currency,
                activity
            )
        )
        if (!isNinjaMode) {
            fancyShowCaseQueue.add(
                buildCashoutShowcase(
                    minValueToCashout,
                    currency,
                    activity
                )
            )
        }
        fancyShowCaseQueue.add(buildRedeemShowcase(isNinjaMode, activity))
        if (!isNinjaMode && environment.getProductFlavor() is ProductFlavor.Blockchain) fancyShowCaseQueue.add(
            buildDepositShowcase(activity)
        )
        fancyShowCaseQueue.add(buildSummaryShowcase(activity))
        // Clearing the progress flag and cancelling the scope run before the caller's callback.
        fancyShowCaseQueue.setCompleteListener(object : OnCompleteListener {
            override fun onComplete() {
                tutorialOverlay.updateTutorialProgress(false, TutorialOverlayLocation.EarningsScreen)
                coroutineScope.cancel()
                onComplete.invoke()
            }
        })
        fancyShowCaseQueue.show()
    }

    fun updateTutorialShown() {
        // The launched write runs on the IO dispatcher, and showTutorial does not wait for it.
        coroutineScope.launch {
            repository.updateIsTutorialShown(isShown = true, TutorialOverlayLocation.EarningsScreen)
        }
    }

    /**
     * The focus spans the full width and covers the app bar, two 120-unit blocks and 16 more,
     * shifted down by 12: with a 100 px app bar and toPx returning its input unchanged, height is
     * 100 + 240 + 16 = 356 and center y is 12 + 356 / 2 = 190.
     */
    fun buildBalanceShowcase(
        currency: CharSequence,
        activity: Activity
    ) = FancyShowCaseView.Builder(activity)
        .backgroundColor(getBackgroundColor(activity))
        .focusAnimationMaxValue(focusPadding)
        .focusAnimationStep(focusMaxAlpha)
        .exitAnimation(createFadeAnimation())
        // focus rectangle: center x, center y, width, height
        .focusRectAtPosition(
            screenDimensions.screenWidth / 2 + 0.toPx(),
            12.toPx() + (activity.resources
                .getDimensionPixelSize(trivia.library.assets.R.dimen.earning_appbar_height) + (120.toPx() * 2) +
                16.toPx()) / 2,
            screenDimensions.screenWidth,
            activity.resources
                .getDimensionPixelSize(trivia.library.assets.R.dimen.earning_appbar_height) + (120.toPx() * 2) +
                16.toPx()
        ).focusBorderColor(getFocusBorderColor(activity))
        .focusBorderSize(getFocusBorder(activity))
        .focusShape(FocusShape.ROUNDED_RECTANGLE)
        .roundRectRadius(getFocusBorderRadius(activity))
        .closeOnTouch(true)
        .customView(
            R.layout.tutorial_earnings_balance,
            object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("earnings_showcase_1")
                    // The `!!` throws if the inflated layout has no label_desc1.
                    view.findViewById<TextView>(R.id.label_desc1)!!.text =
                        activity.getText(trivia.library.localization.R.string.tutorial_earnings_balance_desc1)
                }
            }
        )
        .enableTouchOnFocusedView(false)
        .build()

    /**
     * Width leaves a 5-unit margin on each side; center y is the row's top plus half its 60-unit
     * height. For Fun with contentHeight 800 and toPx unchanged: 800 - 84 - 56 = 660, plus 30
     * gives 690. Blockchain places the row two 66-unit rows higher.
     */
    fun buildCashoutShowcase(
        minValue: CharSequence,
        currency: CharSequence,
        activity: Activity,
    ) = FancyShowCaseView.Builder(activity)
        .backgroundColor(getBackgroundColor(activity))
        .focusAnimationMaxValue(focusPadding)
        .focusAnimationStep(focusMaxAlpha)
        .exitAnimation(createFadeAnimation())
        .focusRectAtPosition(
            (screenDimensions.screenWidth - 10.toPx()) / 2 + 5.toPx(),
            when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> screenDimensions.contentHeight - 84.toPx() - 56.toPx()
                ProductFlavor.Blockchain -> screenDimensions.contentHeight - 84.toPx() - 66.toPx() - 66.toPx()
            } + 60.toPx() / 2,
            screenDimensions.screenWidth - 10.toPx(),
            60.toPx()
        ).focusBorderColor(getFocusBorderColor(activity))
        .focusBorderSize(getFocusBorder(activity))
        .focusShape(FocusShape.ROUNDED_RECTANGLE)
        .roundRectRadius(getFocusBorderRadius(activity))
        .closeOnTouch(true)
        .customView(
            R.layout.tutorial_earnings_cashout,
            object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("earnings_showcase_2")
                    view.findViewById<TextView>(R.id.label_desc1)!!.text =
                        activity.getText(trivia.library.localization.R.string.tutorial_earnings_cashout_desc1)
                    // minValue fills the format argument of the desc2 string, so the string
                    // resource must take one argument.
                    view.findViewById<TextView>(R.id.label_desc2)!!.text =
                        activity.getString(trivia.library.localization.R.string.tutorial_earnings_cashout_desc2, minValue)
                }
            }
        )
        .enableTouchOnFocusedView(false)
        .build()

    /**
     * Blockchain in ninja mode places the row one 66-unit row above the 84-unit bottom area;
     * without ninja mode it is three rows above, leaving room for the cashout and deposit rows
     * below it. With contentHeight 800 and toPx unchanged: 800 - 84 - 198 = 518, center 548.
     */
    fun buildRedeemShowcase(
        isNinjaMode: Boolean,
        activity: Activity,
    ) = FancyShowCaseView.Builder(activity)
        .backgroundColor(getBackgroundColor(activity))
        .focusAnimationMaxValue(focusPadding)
        .focusAnimationStep(focusMaxAlpha)
        .exitAnimation(createFadeAnimation())
        .focusRectAtPosition(
            (screenDimensions.screenWidth - 10.toPx()) / 2 + 5.toPx(),
            when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> screenDimensions.contentHeight - 84.toPx() - 60.toPx() - 60.toPx()
                ProductFlavor.Blockchain -> (if (isNinjaMode)
                    screenDimensions.contentHeight - 84.toPx()
                else
                    screenDimensions.contentHeight - 84.toPx() - 66.toPx() - 66.toPx()) - 66.toPx()
            } + 60.toPx() / 2,
            screenDimensions.screenWidth - 10.toPx(),
            60.toPx()
        )
        .focusBorderColor(getFocusBorderColor(activity))
        .focusBorderSize(getFocusBorder(activity))
        .focusShape(FocusShape.ROUNDED_RECTANGLE)
        .roundRectRadius(getFocusBorderRadius(activity))
        .closeOnTouch(true)
        .customView(
            R.layout.tutorial_earnings_redeem,
            object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("earnings_showcase_3")
                    view.findViewById<TextView>(R.id.label_desc)!!.text =
                        activity.getText(trivia.library.localization.R.string.tutorial_earnings_redeem_desc)
                }
            }
        )
        .enableTouchOnFocusedView(false)
        .build()

    /**
     * On Blockchain this row sits just one 66-unit row above the 84-unit bottom area, below the
     * redeem and cashout rows.
     */
    fun buildDepositShowcase(
        activity: Activity,
    ) = FancyShowCaseView.Builder(activity)
        .backgroundColor(getBackgroundColor(activity))
        .focusAnimationMaxValue(focusPadding)
        .focusAnimationStep(focusMaxAlpha)
        .exitAnimation(createFadeAnimation())
        .focusRectAtPosition(
            (screenDimensions.screenWidth - 10.toPx()) / 2 + 5.toPx(),
            when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> screenDimensions.contentHeight - 84.toPx() - 56.toPx()
                ProductFlavor.Blockchain -> screenDimensions.contentHeight - 84.toPx() - 66.toPx()
            } + 60.toPx() / 2,
            screenDimensions.screenWidth - 10.toPx(),
            60.toPx()
        )
        .focusBorderColor(getFocusBorderColor(activity))
        .focusBorderSize(getFocusBorder(activity))
        .focusShape(FocusShape.ROUNDED_RECTANGLE)
        .roundRectRadius(getFocusBorderRadius(activity))
        .closeOnTouch(true)
        .customView(
            R.layout.tutorial_earnings_deposit,
            object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("earnings_showcase_4")
                }
            }
        )
        .enableTouchOnFocusedView(false)
        .build()

    /**
     * Highlights the full-width 84-unit strip at the bottom of the content: with contentHeight 800
     * and toPx unchanged, center y is 800 - 84 + 42 = 758.
     */
    fun buildSummaryShowcase(
        activity: Activity,
    ): FancyShowCaseView {
        // Tracked when the last step is built, not when it is shown
        tracker.trackEventTechnical("tutorial_balance_end")
        return FancyShowCaseView.Builder(activity)
            .backgroundColor(getBackgroundColor(activity))
            .focusAnimationMaxValue(focusPadding)
            .focusAnimationStep(focusMaxAlpha)
            .exitAnimation(createFadeAnimation())
            .focusRectAtPosition(
                screenDimensions.screenWidth / 2 + 0.toPx(),
                screenDimensions.contentHeight - 84.toPx() + 84.toPx() / 2,
                screenDimensions.screenWidth,
                84.toPx()
            )
            .focusBorderColor(getFocusBorderColor(activity))
            .focusBorderSize(getFocusBorder(activity))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(getFocusBorderRadius(activity))
            .closeOnTouch(true)
            .customView(
                R.layout.tutorial_earnings_summary,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        screenTracker.trackScreen("earnings_showcase_5")
                    }
                }
            )
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Each call returns a new instance; fillAfter keeps the closed step at alpha 0 after the 150
     * ms fade.
     */
    fun createFadeAnimation(): Animation = AlphaAnimation(1f, 0f).apply {
        fillAfter = true
        duration = 150L
    }

    /**
     * The first call resolves the value from its context and caches it; later calls return the
     * cached value whatever context they get, for the life of this object.
     */
    fun getFocusBorderColor(context: Context): Int {
        val focusBorderColor: Int
        if (valueCache["focusBorderColor"] == null) {
            focusBorderColor =
                context.getColorFromResource(trivia.library.assets.R.color.tutorial_focus_border)
            valueCache["focusBorderColor"] = focusBorderColor
        } else {
            focusBorderColor = valueCache["focusBorderColor"] as Int
        }
        return focusBorderColor
    }

    /**
     * Cached under its own key in valueCache, so the first context given fixes the value for later
     * calls.
     */
    fun getFocusBorderRadius(context: Context): Int {
        val focusBorderRadius: Int
        if (valueCache["focusBorderRadius"] == null) {
            focusBorderRadius = context.resources
                .getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border_radius)
            valueCache["focusBorderRadius"] = focusBorderRadius
        } else {
            focusBorderRadius = valueCache["focusBorderRadius"] as Int
        }
        return focusBorderRadius
    }

    /**
     * Cached like the other getters; the same value sets the border size of every step.
     */
    fun getFocusBorder(context: Context): Int {
        val focusBorder: Int
        if (valueCache["focusBorder"] == null) {
            focusBorder = context.resources
                .getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border)
            valueCache["focusBorder"] = focusBorder
        } else {
            focusBorder = valueCache["focusBorder"] as Int
        }
        return focusBorder
    }

    /**
     * Cached like the other getters; every step passes it as its background color.
     */
    fun getBackgroundColor(context: Context): Int {
        val backgroundColor: Int
        if (valueCache["backgroundColor"] == null) {
            backgroundColor =
                context.getColorFromResource(trivia.library.assets.R.color.tutorial_overlay_bg)
            valueCache["backgroundColor"] = backgroundColor
        } else {
            backgroundColor = valueCache["backgroundColor"] as Int
        }
        return backgroundColor
    }

    /**
     * Returns the repository's stored shown state for the Earnings screen, typed as Any?.
     */
    suspend fun loadShownState(): Any? {
        return repository.isTutorialShown(TutorialOverlayLocation.EarningsScreen)
    }
}
