/*
 * Walks the user through the home screen with a fixed chain of spotlight overlays: balance,
 * wisdom, play now, all games, shop, shop wildcards, practice mode and info bar, then completion.
 * showTutorialOverlay must run first, because it creates the coroutine scope that the view-based
 * scenes launch in, marks the tutorial as shown and wires each scene's queue callback to the next
 * local step. Each build method sets up a FancyShowCaseView with shared styling, read once through
 * a string-keyed cache, then fills texts chosen by noMoney and hooks a skip label. currentView
 * holds the showcase on screen so a skip can hide it, and both skip and finish cancel the scope
 * and call onComplete.
 */
package trivia.flow.home.tutorial_overlay

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnQueueListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.flow.home.R
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

/**
 * screenTracker is internal so the separate inflate listener classes can record screens through
 * their overlay reference.
 */
class HomeTutorialOverlay(
    private val repository: TutorialOverlayRepository,
    private val tutorialOverlay: TutorialOverlay,
    private val dispatcherProvider: DispatcherProvider,
    internal val screenTracker: OKScreenTracker,
    private val tracker: OKTracker,
    private val screenDimensions: ScreenDimensions
) {

    /**
     * A new scope is created by each showTutorialOverlay call and cancelled on skip or finish. The
     * scene methods that launch in it throw an uninitialized-property error if they are called
     * before the first showTutorialOverlay.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Holds the most recently shown showcase and is reset to null when the tutorial ends.
     * skipTutorial is the only path that hides a showcase through this field.
     */
    private var currentView: FancyShowCaseView? = null
    /**
     * Every builder gets this as the focus animation's maximum value, with focusScale as its step,
     * so all scenes animate the same way.
     */
    private val blurRadius = 30.0
    private val focusScale = 1.0

    /**
     * Holds resolved style values as boxed Ints under fixed keys. Entries are never removed here,
     * so values resolved through the first Context are returned for every later Context as well.
     */
    internal val cache = mutableMapOf<String, Any>()

    // Returns the cached value for the key, computing and storing it on first use
    private inline fun getOrCachePut(key: String, compute: () -> Int): Int {
        // A key that is present returns its stored value without calling compute again, even if
        // the resources would now give a different one.
        if (cache.containsKey(key)) {
            // Values are read back through Number, so anything put into this internal map under
            // these keys must be numeric or the cast throws.
            return (cache[key]!! as Number).toInt()
        }
        val value = compute()
        cache[key] = value
        return value
    }

    /**
     * These four extensions use the Context only on the first lookup of each key. Later calls skip
     * the resource read and return the cached Int.
     */
    fun Context.getFocusBorderColor() = getOrCachePut("focusBorderColor") {
        getColorFromResource(this, trivia.library.assets.R.color.tutorial_focus_border)
    }

    fun Context.getFocusBorderRadius() = getOrCachePut("focusBorderRadius") {
        resources.getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border_radius)
    }

    fun Context.getFocusBorder() = getOrCachePut("focusBorder") {
        resources.getDimensionPixelSize(trivia.library.assets.R.dimen.tutorial_overlay_focus_border)
    }

    fun Context.getBackgroundColor() = getOrCachePut("backgroundColor") {
        getColorFromResource(this, trivia.library.assets.R.color.tutorial_overlay_bg)
    }


    /**
     * Suspends on the repository and reports whether the HomeScreen tutorial is recorded as shown,
     * which is the flag that updateTutorialShown sets.
     */
    suspend fun getHomeTutorialState() = repository.isTutorialShown(TutorialOverlayLocation.HomeScreen)


    /**
     * Scene 0, the balance spotlight. It targets a fixed screen rectangle, so it needs no view
     * lookup and is built and shown synchronously.
     */
    fun showHomeCoinScene(
        skipTutorial: () -> Unit,
        currency: CharSequence,
        activity: Activity,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        // The queue listener's onNext is the only link to the following step. Whatever
        // showTutorialOverlay passes as onNext runs when the library reports that this showcase is
        // done.
        currentView = buildBalanceShowcase(skipTutorial, currency, activity, noMoney).also {
            it.setQueueListener(object : OnQueueListener {
                override fun onNext() {
                    onNext()
                }
            })
            it.show()
        }
    }

    /**
     * Shows the wisdom spotlight around a view the caller already holds, so, like the balance
     * scene, it shows at once without a coroutine.
     */
    fun showHomeWisdomScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        currentView = buildWisdomShowcase(skipTutorial, activity, view, noMoney).also {
            it.setQueueListener(object : OnQueueListener {
                override fun onNext() {
                    onNext()
                }
            })
            it.show()
        }
    }

    /**
     * The target view is obtained from a suspend lambda, so this scene, like the other three
     * lookup scenes, runs inside coroutineScope on the main dispatcher.
     */
    fun showPlayNowScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        getView: suspend () -> View?,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        // Launching does nothing once the scope has been cancelled, so a skip before this point
        // keeps the scene from ever appearing.
        coroutineScope.launch {
            val view = getView()
            // A missing view skips this scene instead of stalling the chain. For example, a null
            // play-now view goes straight to the all-games step.
            if (view == null) {
                onNext()
                return@launch
            }
            // currentView is assigned only after the lookup resumes, so while it waits it still
            // refers to the previous scene's showcase.
            currentView = buildPlayNowShowcase(skipTutorial, activity, view, noMoney).also {
                it.setQueueListener(object : OnQueueListener {
                    override fun onNext() {
                        onNext()
                    }
                })
                it.show()
            }
        }
    }

    fun showPracticeModeScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        getView: suspend () -> View?,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        // Uses the same lookup-then-show flow as the play-now scene. Inside the chain, a null view
        // moves straight on to the info-bar step.
        coroutineScope.launch {
            val view = getView()
            if (view == null) {
                onNext()
                return@launch
            }
            currentView = buildPracticeModeShowcase(skipTutorial, activity, view, noMoney).also {
                it.setQueueListener(object : OnQueueListener {
                    override fun onNext() {
                        onNext()
                    }
                })
                it.show()
            }
        }
    }

    fun showAllGamesScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        getView: suspend () -> View?,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        // Inside the chain, a null all-games view moves straight on to the shop scene.
        coroutineScope.launch {
            val view = getView()
            if (view == null) {
                onNext()
                return@launch
            }
            currentView = buildAllGamesShowcase(skipTutorial, activity, view, noMoney).also {
                it.setQueueListener(object : OnQueueListener {
                    override fun onNext() {
                        onNext()
                    }
                })
                it.show()
            }
        }
    }

    fun showInfoBarScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        getView: suspend () -> View?,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        // This is the last scene, so a null info-bar view calls next() directly, and that ends the
        // tutorial.
        coroutineScope.launch {
            val view = getView()
            if (view == null) {
                onNext()
                return@launch
            }
            currentView = buildInfobarShowcase(skipTutorial, activity, view, noMoney).also {
                it.setQueueListener(object : OnQueueListener {
                    override fun onNext() {
                        onNext()
                    }
                })
                it.show()
            }
        }
    }

    /**
     * Built without a target view. The focus rectangle is computed from screen dimensions and the
     * bottom bar height.
     */
    fun showShopScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        currentView = buildShopShowcase(skipTutorial, activity, noMoney).also {
            it.setQueueListener(object : OnQueueListener {
                override fun onNext() {
                    onNext()
                }
            })
            it.show()
        }
    }

    /**
     * isTicketViewVisible only decides whether the ticket group in the inflated layout is shown.
     * The focus area is the same as in the shop scene.
     */
    fun showShopWildcardScene(
        skipTutorial: () -> Unit,
        activity: Activity,
        isTicketViewVisible: Boolean,
        noMoney: Boolean,
        onNext: () -> Unit
    ) {
        currentView = buildShopWildcardShowcase(skipTutorial, activity, isTicketViewVisible, noMoney).also {
            it.setQueueListener(object : OnQueueListener {
                override fun onNext() {
                    onNext()
                }
            })
            it.show()
        }
    }

    /**
     * This is the entry point for the whole sequence. The first scene is built and shown
     * synchronously inside this call, and the remaining scenes follow through callbacks.
     */
    fun showTutorialOverlay(
        activity: Activity,
        currency: CharSequence,
        getPlayNowView: suspend () -> View?,
        getAllGamesView: suspend () -> View?,
        getPracticeModeView: suspend () -> View?,
        getInfoBarView: suspend () -> View?,
        wisdomView: View,
        isTicketViewVisible: Boolean,
        noMoney: Boolean,
        onComplete: () -> Unit
    ) {
        // The event is recorded and the progress flag is raised before any scene appears. This
        // true is paired with a false on both the finish path and the skip path.
        tracker.trackEventTechnical("tutorial_start")
        tutorialOverlay.updateTutorialProgress(true, TutorialOverlayLocation.HomeScreen)

        // SupervisorJob keeps one failing child, such as the repository write, from cancelling the
        // view lookups. A new scope per call lets a later run start after an earlier run cancelled
        // its own scope.
        coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.main())
        // The shown flag is written at the start, in the same scope that skip and finish later
        // cancel, and does not wait for the user to reach the end.
        updateTutorialShown()

        // All local steps below share this flag. Once a skip sets it, any step callback that still
        // arrives does nothing, and next() cannot call onComplete again.
        var isSkipped = false

        // Every scene receives this through its skip label. It can be reached from any scene,
        // which is why it works on currentView and not on a specific showcase.
        fun skipTutorial() {
            isSkipped = true
            screenTracker.trackScreen("tutorial_skip")
            tutorialOverlay.updateTutorialProgress(false, TutorialOverlayLocation.HomeScreen)
            // Hides whichever showcase is current, then drops the reference.
            currentView?.hide()
            currentView = null
            // After cancellation, any launch of a later scene does not run its body, so no further
            // scene can appear.
            coroutineScope.cancel()
            onComplete()
        }

        // Reached only from the last scene's onNext, or directly when the info-bar view is
        // missing. Unlike skip, it does not hide currentView.
        fun next() {
            if (!isSkipped) {
                tutorialOverlay.updateTutorialProgress(false, TutorialOverlayLocation.HomeScreen)
                currentView = null
                coroutineScope.cancel()
                onComplete()
            }
        }

        // 7
        fun showInfoBarScene() {
            // Each step re-checks isSkipped because its callback can still arrive after a skip.
            if (!isSkipped) {
                // Calls with named arguments here resolve to the member methods of the same name,
                // whose parameters differ. Bare references such as ::next or ::showInfoBarScene
                // resolve to the local no-argument steps.
                showInfoBarScene(skipTutorial = ::skipTutorial, activity = activity, getView = getInfoBarView, noMoney = noMoney, onNext = ::next)
            }
        }
        // 6
        fun showPracticeModeScene() {
            if (!isSkipped) {
                // A completed practice-mode scene, or a missing practice-mode view, leads into the
                // local info-bar step.
                showPracticeModeScene(skipTutorial = ::skipTutorial, activity = activity, getView = getPracticeModeView, noMoney = noMoney, onNext = ::showInfoBarScene)
            }
        }
        // 5
        fun showShopWildcardScene() {
            if (!isSkipped) {
                showShopWildcardScene(
                    skipTutorial = ::skipTutorial,
                    activity = activity,
                    isTicketViewVisible = isTicketViewVisible,
                    noMoney = noMoney,
                    onNext = ::showPracticeModeScene
                )
            }
        }
        // 4
        fun showShopScene() {
            if (!isSkipped) {
                showShopScene(skipTutorial = ::skipTutorial, activity = activity, noMoney = noMoney, onNext = ::showShopWildcardScene)
            }
        }
        // 3
        fun showAllGamesScene() {
            if (!isSkipped) {
                showAllGamesScene(skipTutorial = ::skipTutorial, activity = activity, getView = getAllGamesView, noMoney = noMoney, onNext = ::showShopScene)
            }
        }
        // 2
        fun showPlayNowScene() {
            if (!isSkipped) {
                // A missing play-now view still advances the chain, because onNext here is the
                // local all-games step.
                showPlayNowScene(skipTutorial = ::skipTutorial, activity = activity, getView = getPlayNowView, noMoney = noMoney, onNext = ::showAllGamesScene)
            }
        }
        // 1
        fun showHomeWisdomScene() {
            if (!isSkipped) {
                // Kotlin local functions must be declared before they are referenced, so the steps
                // are written in reverse order. The run starts below with the balance scene, whose
                // onNext enters this step.
                showHomeWisdomScene(skipTutorial = ::skipTutorial, activity = activity, view = wisdomView, noMoney = noMoney, onNext = ::showPlayNowScene)
            }
        }
        // 0
        showHomeCoinScene(skipTutorial = ::skipTutorial, currency = currency, activity = activity, noMoney = noMoney, onNext = ::showHomeWisdomScene)
    }

    /**
     * Fire-and-forget. showTutorialOverlay continues without waiting for the write, and its result
     * is not checked.
     */
    private fun updateTutorialShown() {
        coroutineScope.launch {
            repository.updateIsTutorialShown(
                isShown = true,
                location = TutorialOverlayLocation.HomeScreen
            )
        }
    }

    private fun buildAllGamesShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean
    ): FancyShowCaseView {
        // The builder is kept in a local so the skip handler inside the inflate callback can refer
        // to it. The same styling chain appears in every build method.
        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusOn(view)
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        // customView inflates the layout and then calls this listener, so texts and click handlers
        // can only be set inside it.
        return showcase
            .customView(R.layout.tutorial_home_all_games, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_4")
                    // label_desc must exist in this layout, because !! throws if findViewById
                    // returns null. label_skip below is optional and simply gets no handler when
                    // it is missing.
                    view.findViewById<TextView>(R.id.label_desc)!!.apply {
                        // noMoney picks the nomoney_ variant of the string, and otherwise the
                        // regular one.
                        text = activity.getString(if (noMoney) trivia.library.localization.R.string.nomoney_tutorial_all_games else trivia.library.localization.R.string.tutorial_all_games)
                    }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            // Clears the exit animation on the builder before skipTutorial hides
                            // the current showcase and ends the tutorial.
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }
            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    private fun buildBalanceShowcase(
        skipTutorial: () -> Unit,
        currency: CharSequence,
        activity: Activity,
        noMoney: Boolean
    ): FancyShowCaseView {
        // The focus width is a fixed fraction of the screen width, truncated to Int. A screen 1080
        // px wide gives 1080 / 4.5 = 240.
        val focusRectangleWidth = (screenDimensions.screenWidth / 4.5f).toInt()
        val focusRectangleHeight = 54.toPx()
        // Both offsets are zero, so the rectangle starts at the top-left corner of the screen.
        val focusRectangleX = 0 + 0.toPx()
        val focusRectangleY = 0 + 0.toPx()

        // focusRectAtPosition receives the centre, which is the origin plus half the size. With
        // width 240, the centre x is 0 + 120, and the centre y is half of 54 after conversion by
        // toPx.
        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusRectAtPosition(
                focusRectangleX + (focusRectangleWidth / 2),
                focusRectangleY + (focusRectangleHeight / 2),
                focusRectangleWidth,
                focusRectangleHeight
            )
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_balance, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_1")
                    // Each of the three lines picks its own noMoney variant. All three ids must
                    // exist in tutorial_home_balance, or the !! throws.
                    view.findViewById<TextView>(R.id.label_desc1)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_home_balance_desc1) else activity.getString(trivia.library.localization.R.string.tutorial_home_balance_desc1) }
                    view.findViewById<TextView>(R.id.label_desc2)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_home_balance_desc2) else activity.getString(trivia.library.localization.R.string.tutorial_home_balance_desc2) }
                    view.findViewById<TextView>(R.id.label_desc3)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_home_balance_desc3) else activity.getString(trivia.library.localization.R.string.tutorial_home_balance_desc3) }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Focuses on the supplied wisdom view. Its inflate callback only records the screen and wires
     * skip, and it leaves the layout's texts unchanged.
     */
    private fun buildWisdomShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean
    ): FancyShowCaseView {
        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusOn(view)
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_wisdom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_2")
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Its inflate callback sets no text and no skip handler, so this last scene can only be closed
     * by touch.
     */
    private fun buildInfobarShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean
    ): FancyShowCaseView {
        return FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusOn(view)
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)
            .customView(R.layout.tutorial_home_infobar, object : OnViewInflateListener {
                // Records the screen as home_showcase_8. Nothing else in the inflated view is
                // changed.
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_8")
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Focuses on the view returned by the play-now lookup. It is built only after that lookup has
     * resumed with a non-null view.
     */
    private fun buildPlayNowShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean
    ): FancyShowCaseView {
        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusOn(view)
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_playnow, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_3")
                    // label_desc gets tutorial_playnow_new, or its nomoney_ counterpart when
                    // noMoney is true.
                    view.findViewById<TextView>(R.id.label_desc)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_playnow_new) else activity.getString(trivia.library.localization.R.string.tutorial_playnow_new) }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    /**
     * Focuses on the view returned by the practice-mode lookup. Styling and skip wiring are the
     * same as in the other view-based scenes.
     */
    private fun buildPracticeModeShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        view: View,
        noMoney: Boolean
    ): FancyShowCaseView {
        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusOn(view)
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_practice_mode, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_7")
                    // label_desc must exist in tutorial_home_practice_mode. The text follows the
                    // same noMoney choice as the other scenes.
                    view.findViewById<TextView>(R.id.label_desc)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_practice_mode) else activity.getString(trivia.library.localization.R.string.tutorial_practice_mode) }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    private fun buildShopShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        noMoney: Boolean
    ): FancyShowCaseView {
        // The bottom bar height is read from the home_nav_height dimension on each build and is
        // not cached.
        val bottomBarHeight = activity.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.home_nav_height)

        // Integer division by 5 picks the first of five equal slots. For example, 1080 / 5 = 216,
        // so the centre x passed below is 108.
        val focusRectangleWidth = screenDimensions.screenWidth / 5
        val focusRectangleHeight = bottomBarHeight
        val focusRectangleX = 0
        // The rectangle sits at the bottom of the content area. With contentHeight 2000 and a bar
        // of 150, its top is 1850 and its centre y is 1925.
        val focusRectangleY = screenDimensions.contentHeight - bottomBarHeight

        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusRectAtPosition(
                focusRectangleX + (focusRectangleWidth / 2),
                focusRectangleY + (focusRectangleHeight / 2),
                focusRectangleWidth,
                focusRectangleHeight
            )
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_shop, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_5")
                    // Uses getText rather than getString, so any styling spans in the string
                    // resource are kept.
                    view.findViewById<TextView>(R.id.label_desc)!!.apply { text = activity.getText(if (noMoney) trivia.library.localization.R.string.nomoney_tutorial_shop_desc else trivia.library.localization.R.string.tutorial_shop_desc) }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }

    private fun buildShopWildcardShowcase(
        skipTutorial: () -> Unit,
        activity: Activity,
        isTicketViewVisible: Boolean,
        noMoney: Boolean
    ): FancyShowCaseView {
        // Computes the same rectangle as the shop scene, the first fifth of the bottom bar, so
        // both scenes highlight the same slot.
        val bottomBarHeight = activity.resources.getDimensionPixelSize(trivia.library.assets.R.dimen.home_nav_height)

        val focusRectangleWidth = screenDimensions.screenWidth / 5
        val focusRectangleHeight = bottomBarHeight
        val focusRectangleX = 0
        val focusRectangleY = screenDimensions.contentHeight - bottomBarHeight

        val showcase = FancyShowCaseView.Builder(activity)
            .backgroundColor(activity.getBackgroundColor())
            .focusAnimationMaxValue(blurRadius)
            .focusAnimationStep(focusScale)
            .exitAnimation(createFadeAnimation())
            .focusRectAtPosition(
                focusRectangleX + (focusRectangleWidth / 2),
                focusRectangleY + (focusRectangleHeight / 2),
                focusRectangleWidth,
                focusRectangleHeight
            )
            .focusBorderColor(activity.getFocusBorderColor())
            .focusBorderSize(activity.getFocusBorder())
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(activity.getFocusBorderRadius())
            .closeOnTouch(true)

        return showcase
            .customView(R.layout.tutorial_home_shop_wildcards, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    screenTracker.trackScreen("home_showcase_6")
                    // groupTicket must exist in the layout. hide and show act on the whole
                    // constraint group, which covers all of its referenced views.
                    view.findViewById<Group>(R.id.groupTicket)!!.apply {
                        if (!isTicketViewVisible) {
                            hide()
                        } else {
                            show()
                            // label_vip is filled only when the ticket group is visible. When the
                            // group is hidden, its text is left as inflated.
                            view.findViewById<TextView>(R.id.label_vip)!!.apply { text = if (noMoney) activity.getString(trivia.library.localization.R.string.nomoney_tutorial_shop_wc_vip) else activity.getString(trivia.library.localization.R.string.tutorial_shop_wc_vip) }
                        }
                    }
                    view.findViewById<View?>(R.id.label_skip)?.run {
                        setOnClickListener {
                            showcase.exitAnimation(null)
                            skipTutorial()
                        }
                    }
                }

            })
            .enableTouchOnFocusedView(false)
            .build()
    }
    

    /**
     * Creates a new animation for each showcase, so no animation instance is shared between
     * scenes.
     */
    private fun createFadeAnimation(): Animation {
        return AlphaAnimation(1.0f, 0.0f).apply {
            // fillAfter keeps the view at alpha 0 once the 150 ms fade ends, so it does not snap
            // back to opaque.
            fillAfter = true
            duration = 150
        }
    }
}
