/*
 * Acts as the contest's mute button and drives its background music and voiceovers from the
 * autopilot UI state. When attached, it loads the sound set, shows itself, syncs the icon and
 * binds clicks to mute or unmute. On ON_START it builds a coroutine scope on the IO dispatcher and
 * collects the state flow; in single-player mode it also plays the intro once. On ON_STOP or
 * detach it cancels that scope. Each state picks a pair of background track indexes and a
 * voiceover, both timed from contestBaseTimeOffset, and registered listeners hear every mute
 * change.
 */
package trivia.flow.contest.audio_view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.model.AutoPilotState
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.sound_player.ContestAudioManager
import trivia.flow.contest.sound_player.QuizSound
import trivia.flow.contest.sound_player.QuizSoundResourceType
import trivia.library.assets.R
import trivia.library.core.RxBus
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.auto_pilot.ContestAnimation
import trivia.ui_adapter.contest.auto_pilot.ContestAnimationManager
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.setTintResource
import trivia.ui_adapter.core.show

class AudioView(
    context: Context,
    private val diScopeId: String,
    private val isTutorialContest: Boolean,
    private val isAutoPilot: Boolean,
    marginBottom: Int
) : AppCompatImageView(context), KoinComponent, LifecycleObserver {

    /**
     * Koin returns the existing scope for this id and the "contest" qualifier if there is one, so
     * every holder of the same diScopeId gets the same managers.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val contestAudioManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { diScope.get<ContestAudioManager>() }
    private val contestAnimManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { diScope.get<ContestAnimationManager>() }
    private val autoPilotStateMachine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { diScope.get<AutoPilotStateManager>() }
    private val nonPersSession by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { diScope.get<NonPersistentContestSession>() }
    private val logger: OKLogger by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    private val offsetContainer: OffsetContainer by inject()

    /**
     * Keyed by name; addListener2 keeps the first listener given for a name, and each is called
     * with true for muted and false for unmuted.
     */
    private val listeners = mutableMapOf<String, (Boolean) -> Unit>()
    /**
     * Limits the Welcome intro to one play per view instance, even when ON_START fires again.
     */
    private val introShown = AtomicBoolean(false)
    /**
     * Cleared on stop, so after a restart the current animation's voiceover starts again instead
     * of being skipped as already playing.
     */
    private var voiceoverStarted = false
    /**
     * Picked once per instance from 7 to 9, since the upper bound is exclusive. Single-player mode
     * passes it as both old and new index, so it stays on one track.
     */
    private val randomOffset = Random.nextInt(7, 10)

    /**
     * Created in each onStart and cancelled in onStop; switchBgAudio launches into it, so it needs
     * onStart to have run first.
     */
    private lateinit var startStopScope: CoroutineScope

    // Mute state recorded when an ad started
    private var mutedForAd = false

    init {
        logger.logEventMessage(LOG_TAG, "#init", OkLogLevel.INFO)
        adjustViewBounds = true
        setTintResource(context, R.color.white)
        // Stays hidden until setUpControls shows it on attach.
        makeInvisible()
        val marginRight = resources.getDimensionPixelSize(R.dimen.chat_right_widget_margin)
        val size = resources.getDimensionPixelSize(R.dimen.audio_icon_size)
        // A square icon pinned to the bottom-end corner. The right margin comes from resources and
        // the bottom margin from the constructor.
        val params = FrameLayout.LayoutParams(size, size).apply {
            setMargins(0, 0, marginRight, marginBottom)
            gravity = Gravity.BOTTOM or Gravity.END
        }
        layoutParams = params
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.logEventMessage(LOG_TAG, "#onAttachedToWindow", OkLogLevel.DEBUG)
        startBgMusic()
        setUpControls()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logger.logEventMessage(LOG_TAG, "#onDetachedFromWindow", OkLogLevel.DEBUG)
        // Detaching does the same cleanup as ON_STOP, so the state collection stops once the view
        // leaves the window.
        onStop()
    }

    private fun startBgMusic() {
        val type = if (!isAutoPilot) QuizSoundResourceType.STREAM_CONTEST
        else QuizSoundResourceType.AUTOPILOT_CONTEST
        contestAudioManager.loadSounds(type)
    }

    private fun setUpControls() {
        show()
        // Tutorial contests always start unmuted, and this runs before the sync so the icon and
        // listeners show that.
        if (isTutorialContest) contestAudioManager.unmute()
        syncMuteState()
        // The toggle reads the manager's mute flag, not the icon, so a change made elsewhere is
        // still honoured on the next tap.
        setOnClickListener { if (contestAudioManager.isMuted) unmute() else mute() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // onStop can come from detach before any onStart, or run twice; the isInitialized check
        // avoids touching an unset lateinit.
        if (::startStopScope.isInitialized && startStopScope.isActive) {
            startStopScope.cancel()
            voiceoverStarted = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A fresh scope each start. SupervisorJob keeps one failed switchBgAudio launch from
        // cancelling the state collection or other launches.
        startStopScope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
        observeAutoPilotUiState()
        if (nonPersSession.isSinglePlayerMode) startIntroOnce()
    }

    private fun observeAutoPilotUiState() {
        // Idle sessions get no state-driven audio, only the intro path in onStart.
        if (nonPersSession.isIdle) return

        logger.logEventMessage(LOG_TAG, "#observeAutoPilotUiState", OkLogLevel.INFO)
        // In multiplayer each state moves from one track index to another. For example, Countdown
        // goes 1→5, WaitingForQuestion 5→3, ShowingQuestionCard 3→4 and CollectingAnswers 4→3, so
        // each old index matches the track an earlier state switched to.
        autoPilotStateMachine.uiState.onEach { state ->
            when (state) {
                is AutoPilotState.Welcome -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(1, 1)
                    playVoiceover(ContestAnimation.Welcome)
                }
                is AutoPilotState.Countdown -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(1, 5)
                    playVoiceover(ContestAnimation.Countdown)
                }
                is AutoPilotState.WaitingForQuestion -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(5, 3)
                    // Posted on RxBus as a one-off cue, separate from the looping background
                    // switch.
                    RxBus.post(PlaySound(QuizSound.NextQuestionComing))
                    playVoiceover(ContestAnimation.WaitingForQuestion)
                }
                is AutoPilotState.ShowingQuestionCard -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(3, 4)
                    playVoiceover(ContestAnimation.ShowingQuestionCard)
                }
                is AutoPilotState.CollectingAnswers -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(4, 3)
                    RxBus.post(PlaySound(QuizSound.CollectingAnswers))
                    playVoiceover(ContestAnimation.CollectingAnswers)
                }
                is AutoPilotState.ShowingAnswerCard -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(3, 4)
                    playVoiceover(ContestAnimation.ShowingAnswerCard)
                }
                is AutoPilotState.CalculatingWildcards -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(4, 5)
                    // Reuses the WaitingForQuestion voiceover; there is no separate wildcard
                    // animation here.
                    playVoiceover(ContestAnimation.WaitingForQuestion)
                }
                is AutoPilotState.DeclaringWinners -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(4, 1)
                    playVoiceover(ContestAnimation.DeclaringWinners)
                }
                is AutoPilotState.ShowingWinnerList -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(1, 1)
                    playVoiceover(ContestAnimation.ShowingWinnerList)
                }
                is AutoPilotState.End -> {
                    if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
                    else switchBgAudio(1, 1)
                    playVoiceover(ContestAnimation.End)
                }
            }
        }.flowOn(dispatcherProvider.io()).catch { error ->
            logger.logEventMessage(LOG_TAG, error.stackTraceToString(), OkLogLevel.ERROR)
            // An error in the flow or in any onEach handler ends the collection after it is logged
            // and reported. Collection does not start again until the next ON_START.
            logger.logException(error)
        }.launchIn(startStopScope)
    }

    private fun startIntroOnce() {
        if (!introShown.get()) {
            // Marked as shown before it plays, so a second call in this instance returns at the
            // check above.
            introShown.set(true)
            if (nonPersSession.isSinglePlayerMode) switchBgAudio(randomOffset, randomOffset)
            else switchBgAudio(1, 1)
            playVoiceover(ContestAnimation.Welcome)
        }
    }

    private fun playVoiceover(contestAnimation: ContestAnimation) {
        // Single-player has no voiceover and returns before it changes any animation manager
        // state.
        if (nonPersSession.isSinglePlayerMode) return

        // Every ContestAnimation passed in must have an entry in animationDataByType; a missing
        // one throws here.
        val newAnimation = contestAnimManager.animationDataByType[contestAnimation]!!
        val oldPlayer = contestAnimManager.currentData
        val oldAnimation = oldPlayer?.animation
        // finished is true when the requested animation is already current, and in that case
        // currentData is left alone.
        contestAnimManager.finished = oldAnimation == newAnimation.animation
        if (!contestAnimManager.finished) contestAnimManager.currentData = newAnimation
        contestAnimManager.running = true
        // If the same animation is current and its voiceover has begun, it is not restarted. After
        // onStop clears the flag, it restarts at the loop position.
        if (oldAnimation == newAnimation.animation && voiceoverStarted) return

        voiceoverStarted = true
        // The loop position comes from elapsed contest time, so a viewer who joins late hears the
        // voiceover at the same point as everyone else.
        val animationPosition = contestAnimManager.getLoopPosition { contestBaseTimeOffset }
        contestAudioManager.startVoiceoverForAnimation(oldAnimation, newAnimation, animationPosition, false)
    }

    private fun switchBgAudio(oldTrackIndex: Int, newTrackIndex: Int) {
        // Runs on the IO scope, and the offset is passed as a lambda, so it is read when the
        // manager positions playback, not when the call is queued.
        startStopScope.launch {
            contestAudioManager.playAtRightPosition(
                oldTrackIndex, newTrackIndex, { contestBaseTimeOffset }
            )
        }
    }

    private val contestBaseTimeOffset: Long
        get() {
            // Single-player measures from session creation plus 500 ms: a session created 10_000
            // ms ago gives 10_500.
            return if (nonPersSession.isSinglePlayerMode) {
                abs(System.currentTimeMillis() + 500 - nonPersSession.createdAt)
            } else {
                // canJoinAfter is in seconds. A value of 100 gives a base of 100_000 ms, and with
                // offsetContainer at 160_000 the offset is 60_000. With no metadata the base is 0.
                val contestBaseTime = (nonPersSession.metaData?.canJoinAfter ?: 0L) * 1000L
                abs(offsetContainer.currentTimeMillis() - contestBaseTime)
            }
        }

    private fun unmute() {
        setImageResource(R.drawable.unmuted)
        contestAudioManager.unmute()
        // Listeners are told false, meaning unmuted.
        listeners.values.forEach { it(false) }
    }

    private fun mute() {
        setImageResource(R.drawable.muted)
        contestAudioManager.mute()
        listeners.values.forEach { it(true) }
    }

    private fun syncMuteState() {
        val isMuted = contestAudioManager.isMuted
        setImageResource(if (isMuted) R.drawable.muted else R.drawable.unmuted)
        // Pushes the manager's current state to the icon and listeners without changing it.
        listeners.values.forEach { it(isMuted) }
    }

    fun muteForAd() {
        logger.logEventMessage(LOG_TAG, "#muteAudioForAd", OkLogLevel.INFO)
        // Records the state the user had before the ad, so unmuteAfterAd can restore it; a view
        // that is already muted is left as it is.
        mutedForAd = contestAudioManager.isMuted
        if (!mutedForAd) mute()
    }

    fun unmuteAfterAd() {
        logger.logEventMessage(LOG_TAG, "#unmuteAudioAfterAd", OkLogLevel.INFO)
        // Unmutes only if the user was unmuted before the ad and is muted now. For example,
        // mutedForAd false with isMuted true leads to unmute(); a user who was muted before stays
        // muted.
        if (mutedForAd != contestAudioManager.isMuted) {
            if (!mutedForAd) unmute()
        }
    }

    /**
     * Idle sessions expose no background player observers; otherwise the host lifecycle drives
     * both the primary and alt players.
     */
    fun getBgMusicLifecycleObservers(): List<LifecycleObserver> = if (nonPersSession.isIdle) emptyList()
    else listOf(
        contestAudioManager.primaryPlayer,
        contestAudioManager.altPlayer
    )

    fun getVoiceLifecycleObserver(): LifecycleObserver = contestAudioManager

    /**
     * A repeated name is ignored and the first listener stays. A new listener is not called right
     * away; it hears the next mute, unmute or sync.
     */
    fun addListener2(name: String, listener: (Boolean) -> Unit) {
        if (!listeners.containsKey(name)) {
            logger.logEventMessage(LOG_TAG, "#addListener($name)", OkLogLevel.INFO)
            listeners[name] = listener
        }
    }

    /**
     * Removing a name that is not registered does nothing.
     */
    fun removeListener2(name: String) {
        logger.logEventMessage(LOG_TAG, "#removeListener($name)", OkLogLevel.INFO)
        listeners.remove(name)
    }

    companion object {
        private const val LOG_TAG = "contest_audio"
    }
}
