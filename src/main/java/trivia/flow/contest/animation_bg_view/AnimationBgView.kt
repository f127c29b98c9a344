/*
 * Drives the full-width contest background: it plays a Lottie animation picked from the autopilot
 * UI state and shows a countdown label and a skip-intro link over it. onStart creates a
 * main-dispatcher scope and begins collecting autopilot states. Each state updates the skip link,
 * starts or stops a countdown collector, and calls switchBgAnimation. switchBgAnimation
 * cross-fades from the static imageBackground to the Lottie view and seeks to a frame based on
 * time elapsed since the contest's join time. onStop, also run on detach, resets animations and
 * cancels the scope, so launching calls need a prior onStart.
 */
package trivia.flow.contest.animation_bg_view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.databinding.AnimationBgViewBinding
import trivia.flow.contest.formatCountdown
import trivia.flow.core.helper.formatDuration
import trivia.library.assets.R
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager
import trivia.ui_adapter.contest.auto_pilot.ContestAnimation
import trivia.ui_adapter.contest.auto_pilot.ContestAnimationData
import trivia.ui_adapter.contest.auto_pilot.ContestAnimationManager
import trivia.ui_adapter.contest.model.CountdownType
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.underline
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

/**
 * diScopeId keys the shared Koin scope. imageBackground is shown beneath the Lottie view while it
 * fades. marginTop offsets the countdown label. addToOperationQueue is handed on to the
 * AutoPilotEventManager.
 */
class AnimationBgView(
    context: Context,
    private val diScopeId: String,
    private val imageBackground: AppCompatImageView,
    private val marginTop: Int,
    private val addToOperationQueue: (operation: suspend () -> Unit) -> Unit
) : FrameLayout(context), KoinComponent, LifecycleObserver {

    /**
     * Gets or creates the Koin scope with this id and the "contest" qualifier, so views given the
     * same id resolve the same scoped instances.
     */
    private val diScope: Scope by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().getOrCreateScope(diScopeId, named("contest"))
    }
    private val logger by inject<OKLogger>()
    private val dispatcherProvider by inject<DispatcherProvider>()
    private val screenDimensions by inject<ScreenDimensions>()
    /**
     * Resolved from diScope rather than globally, so the animation manager and the session are the
     * per-contest instances.
     */
    private val contestAnimManager: ContestAnimationManager by diScope.inject()
    private val nonPersSession: NonPersistentContestSession by diScope.inject()
    private val offsetContainer: OffsetContainer by inject()
    /**
     * The scope id and the operation queue are passed as definition parameters for this injection.
     */
    private val autoPilotEventManager: AutoPilotEventManager by diScope.inject {
        parametersOf(diScopeId, addToOperationQueue)
    }
    private val autoPilotStateMachine: AutoPilotStateManager by diScope.inject()
    private val binding: AnimationBgViewBinding

    /**
     * Cancelled on every switchBgAnimation call, so only the most recent animation request keeps
     * running.
     */
    private var animationJob: Job? = null
    private var countdownJob: Job? = null
    /**
     * Holds the NEXT_QUESTION collector; countdownJob holds the CONTEST_START one. Both are
     * cancelled together before a new one starts.
     */
    private var nextQuestionJob: Job? = null
    /**
     * True once the Lottie view has been seeked and started. resetAnimation clears it, so the
     * finished-manager branch re-seeks once after a restart.
     */
    private var animationReady: Boolean = false
    /**
     * Created in onStart. Launching methods called before it exists throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScopeStartStop: CoroutineScope


    init {
        logger.logEventMessage(
            "contest_bg_animation",
            "#init",
            OkLogLevel.INFO
        )
        // Inflating with this as the parent attaches the layout to this FrameLayout.
        binding = AnimationBgViewBinding.inflate(LayoutInflater.from(context), this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, screenDimensions.contentHeight)
        binding.root.setBackgroundColor(context.getColorFromResource(R.color.primaryColor))

        // The countdown's top margin is the given marginTop plus 10 converted by toPx, keeping the
        // label below whatever occupies that top space.
        val countDownLayoutParams = binding.countdownTop.layoutParams as LayoutParams
        countDownLayoutParams.setMargins(
            0,
            marginTop + 10.toPx(),
            0,
            0
        )
        binding.countdownTop.layoutParams = countDownLayoutParams
    }

    /**
     * Absolute gap in ms between the current time from offsetContainer and canJoinAfter (seconds ×
     * 1000). For example, 1,000,500 ms now against canJoinAfter 1000 gives 500 ms. With no
     * metadata, the join time is 0 and the offset is the whole current time. abs makes times
     * before the join give a positive distance too.
     */
    private val contestBaseTimeOffset: Long
        get() = abs(
            offsetContainer.currentTimeMillis() - (nonPersSession.metaData?.canJoinAfter
                ?: 0) * 1000L
        )


    fun switchBgAnimation(
        animation: ContestAnimation, longFade: Boolean = false
    ) {
        animationJob?.let {
            it.cancel()
        }
        // Polls every 50 ms until the manager is running, then looks up the data. The !! requires
        // animationDataByType to hold an entry for every requested type.
        animationJob = coroutineScopeStartStop.launch {
            while (!contestAnimManager.running) {
                delay(50L)
            }
            val data = contestAnimManager.animationDataByType[animation]!!
            // While the manager is not finished, each request performs a cross-fade. Once it is
            // finished, the current file is only seeked and played, and only if that has not been
            // done since the last reset.
            if (!contestAnimManager.finished) {
                // Lottie is already showing: it fades out over 100 ms, swaps the file, then fades
                // back in. imageBackground is visible during the gap and hidden when the whole set
                // ends.
                if (binding.lottieView.visibility == View.VISIBLE) {
                    contestAnimManager.cancelAnimation()
                    imageBackground.show()
                    val fadeOutAnimator = ObjectAnimator.ofFloat(binding.lottieView, "alpha", 0f)
                    fadeOutAnimator.duration = 100L
                    fadeOutAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            // The file is swapped only after the fade-out ends, so the change
                            // happens while the view's alpha is 0.
                            switchAnimationFile(data)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {}
                    })
                    val fadeInAnimator = ObjectAnimator.ofFloat(binding.lottieView, "alpha", 1F)
                    // Fade-in lasts 200 ms, or 340 ms (200 × 1.7) when longFade is set.
                    fadeInAnimator.duration = (200L * if (longFade) 1.7F else 1F).toLong()
                    // The set is handed to contestAnimManager and started through it, after the
                    // manager's cancelAnimation has been called on the previous transition.
                    contestAnimManager.attachAnimator(AnimatorSet().apply {
                        playSequentially(fadeOutAnimator, fadeInAnimator)
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                imageBackground.makeInvisible()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        })
                    })
                    contestAnimManager.startAnimation()
                } else {
                    imageBackground.show()
                    contestAnimManager.cancelAnimation()
                    binding.lottieView.apply {
                        alpha = 0F
                        show()
                    }
                    switchAnimationFile(data)

                    contestAnimManager.attachAnimator(ObjectAnimator.ofFloat(binding.lottieView, "alpha", 1F).apply {
                        duration = (200L * if (longFade) 1.7F else 1F).toLong()
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                imageBackground.makeInvisible()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        })
                    })
                    contestAnimManager.startAnimation()
                }
            } else if (!animationReady) {
                // Seeks to the frame for the current loop position of contestBaseTimeOffset, so
                // playback lines up with elapsed contest time rather than restarting at frame 0.
                binding.lottieView.setFrame(contestAnimManager.getFrameIndex(contestAnimManager.getLoopPosition {
                    contestBaseTimeOffset
                }).toInt())
                binding.lottieView.playAnimation()
                animationReady = true
            }
        }
    }

    /**
     * Stops current playback before loading data.rawFileRes. It then seeks using the same
     * time-derived frame as the finished branch and marks the animation ready.
     */
    private fun switchAnimationFile(
        data: ContestAnimationData
    ) {
        binding.lottieView.cancelAnimation()
        binding.lottieView.setAnimation(data.rawFileRes)
        binding.lottieView.setFrame(contestAnimManager.getFrameIndex(contestAnimManager.getLoopPosition {
            contestBaseTimeOffset
        }).toInt())
        binding.lottieView.playAnimation()
        animationReady = true
    }

    /**
     * The skip link is visible and clickable only during the countdown while the session is
     * closed; a click calls skipCountdown. In every other case the listener is removed and the
     * link hidden.
     */
    fun updateSkipIntro(isCountdown: Boolean) {
        if (isCountdown) {
            if (nonPersSession.closed) {
                binding.labelSkipIntro.apply {
                    underline()
                    setOnClickListener {
                        autoPilotEventManager.skipCountdown()
                    }
                    show()
                }
            } else {
                binding.labelSkipIntro.apply {
                    setOnClickListener(null)
                    hide()
                }
            }
        } else {
            binding.labelSkipIntro.apply {
                setOnClickListener(null)
                hide()
            }
        }

    }

    /**
     * Detaching runs the same teardown as ON_STOP, so the scope is cancelled even when no
     * lifecycle event arrives.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onStop()
    }

    @Suppress(names = ["DEPRECATION"])
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A fresh scope is created on each start. Its SupervisorJob keeps a failing child from
        // cancelling the state, animation and countdown jobs beside it.
        coroutineScopeStartStop = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        observeAutoPilotUiState()
    }

    @Suppress(names = ["DEPRECATION"])
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The isInitialized check covers a detach before any start. After cancel the scope is
        // inactive, so a second stop (lifecycle then detach) does nothing.
        if (::coroutineScopeStartStop.isInitialized && coroutineScopeStartStop.isActive) {
            resetAnimation()
            coroutineScopeStartStop.cancel()
        }
    }

    /**
     * Welcome alone uses the long fade. Countdown and WaitingForQuestion are the only states that
     * show the countdown, each with its own format. CalculatingWildcards reuses the
     * WaitingForQuestion animation.
     */
    fun observeAutoPilotUiState() {
        logger.logEventMessage(
            "contest_bg_animation",
            "#observeAutoPilotUiState",
            OkLogLevel.INFO
        )
        autoPilotStateMachine.uiState.onEach { state ->
            when (state) {
                is AutoPilotState.Welcome -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.Welcome, true)
                }

                is AutoPilotState.Countdown -> {
                    updateSkipIntro(true)
                    showCountdown(
                        countdownType = CountdownType.CONTEST_START,
                    )
                    switchBgAnimation(ContestAnimation.Countdown)
                }

                is AutoPilotState.ShowingQuestionCard -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.ShowingQuestionCard)
                }

                is AutoPilotState.CollectingAnswers -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.CollectingAnswers)
                }

                is AutoPilotState.ShowingAnswerCard -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.ShowingAnswerCard)
                }

                is AutoPilotState.CalculatingWildcards -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.WaitingForQuestion)
                }

                is AutoPilotState.WaitingForQuestion -> {
                    updateSkipIntro(false)
                    showCountdown(
                        countdownType = CountdownType.NEXT_QUESTION,
                    )
                    switchBgAnimation(ContestAnimation.WaitingForQuestion)
                }

                is AutoPilotState.DeclaringWinners -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.DeclaringWinners)
                }

                is AutoPilotState.ShowingWinnerList -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.ShowingWinnerList)
                }

                is AutoPilotState.End -> {
                    updateSkipIntro(false)
                    hideCountdown()
                    switchBgAnimation(ContestAnimation.End)
                }
            }
        }.flowOn(dispatcherProvider.main()).catch {
            logger.logEventMessage(
                "contest_bg_animation",
                it.stackTraceToString(),
                OkLogLevel.ERROR
            )
            logger.logException(it)
        }.launchIn(coroutineScopeStartStop)
    }

    /**
     * Cancels both collectors first, so at most one countdown updates the label. Passing
     * observe=false just stops them.
     */
    fun observeContestCountdown(observe: Boolean, countdownType: CountdownType) {
        nextQuestionJob?.cancel()
        countdownJob?.cancel()
        if (!observe) return
        when (countdownType) {
            CountdownType.CONTEST_START -> {
                countdownJob = coroutineScopeStartStop.launch {
                    // Only the time value of each event is used. CONTEST_START formats it with
                    // formatDuration, while NEXT_QUESTION below uses formatCountdown. Other
                    // countdown types launch nothing.
                    autoPilotEventManager.eventFlow.onEach { (eventType, timeValue) ->
                        // Update the countdown values in the UI
                        binding.countdownTop.text = formatDuration(timeValue.toLong())
                    }.catch {
                        logger.logEventMessage(
                            "contest_bg_animation",
                            it.stackTraceToString(),
                            OkLogLevel.ERROR
                        )
                        logger.logException(it)
                    }.flowOn(dispatcherProvider.main()).collect()
                }
            }

            CountdownType.NEXT_QUESTION -> {
                nextQuestionJob = coroutineScopeStartStop.launch {
                    autoPilotEventManager.eventFlow.onEach { (eventType, timeValue) ->
                        // Update the countdown values in the UI
                        binding.countdownTop.text = formatCountdown(timeValue.toLong())
                    }.catch {
                        logger.logEventMessage(
                            "contest_bg_animation",
                            it.stackTraceToString(),
                            OkLogLevel.ERROR
                        )
                        logger.logException(it)
                    }.flowOn(dispatcherProvider.main()).collect()
                }
            }

            else -> {}
        }
    }

    fun showCountdown(
        countdownType: CountdownType,
    ) {
        observeContestCountdown(true, countdownType)
        binding.countdownTop.show()
    }

    fun hideCountdown() {
        // The type argument has no effect here, because observe=false returns before the type is
        // examined.
        observeContestCountdown(false, CountdownType.CONTEST_START)
        binding.countdownTop.hide()
    }

    /**
     * Stops the view's playback and the manager's animator and clears animationReady, so the next
     * switch seeks the animation again.
     */
    fun resetAnimation() {
        animationReady = false
        binding.lottieView.cancelAnimation()
        contestAnimManager.cancelAnimation()
    }


}
