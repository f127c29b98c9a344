/*
 * Plays three kinds of contest audio: short effect sounds through a SoundPool, voiceover cues
 * timed against the progress of the welcome and countdown animations, and looping background
 * tracks on two MediaPlayerWrappers that take turns. Effect sounds start from bus events or from
 * the voiceover loop, and all go through playSound, which weighs each sound's priority against the
 * one still running. loadSounds must run before any effect sound can play, because it builds the
 * pool and the key-to-id map and then subscribes to the bus. The lifecycle callbacks set the
 * shared stopped flag, which every play and prepare path checks. The shared volumes are zeroed by
 * mute and restored by unmute, and the muted flag is persisted in key-value storage.
 */
package trivia.flow.contest.sound_player

import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.contest.domain.model.ChoiceEliminationUsedEvent
import trivia.feature.contest.domain.model.MultipleChoiceUsedEvent
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.model.PlaySound
import trivia.library.core.RxBus
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.ui_adapter.contest.auto_pilot.ContestAnimation
import trivia.ui_adapter.contest.auto_pilot.ContestAnimationData

/**
 * Registered as a lifecycle observer: onStart resubscribes to the bus, onStop pauses, and
 * onDestroy releases. The dispatchers come from Koin through inject.
 */
class ContestAudioManager(
    private val appContext: Context,
    private val environmentProvider: EnvironmentProvider,
    private val nonPersSession: NonPersistentContestSession,
    private val localeManager: LocaleManager,
    private val keyValueStorage: KeyValueStorage,
    private val logger: (String, String) -> Unit = ::defaultCAudioManagerLogger,
    private val logTag: String
) : LifecycleObserver, KoinComponent {

    /**
     * Set by onStop and onDestroy and cleared by onStart; playSound, preparePlayer2 and each step
     * of playAtRightPosition check it so that nothing new starts while the owner is stopped.
     */
    private var stopped = false

    private val dispatchers: DispatcherProvider by inject()

    /**
     * Runs the voiceover loop and is cancelled only in onDestroy, so a later
     * startVoiceoverForAnimation launches into a cancelled scope and its loop body does not run.
     */
    private val scope = CoroutineScope(dispatchers.default() + SupervisorJob())
    /**
     * Rebuilt on each startListening call, so subscriptions are never doubled; onStop and release
     * cancel it.
     */
    private var listenScope: CoroutineScope? = null

    private var muted: Boolean = false

    /**
     * volumeHigh is the SoundPool effect volume; volumeMid and volumeLow are background-player
     * volumes, low for track indexes 1 and 2 and mid otherwise. mute sets all three to 0 and
     * unmute restores these starting values.
     */
    private var volumeHigh: Float = 0.99f
    private var volumeMid: Float = 0.35f
    private var volumeLow: Float = 0.25f
    private var soundPool: SoundPool? = null

    private var voiceoverJob: Job? = null
    private var voiceoverActive = false
    /**
     * Wall-clock start of the current voiceover clip, shifted back by how far into the clip
     * playback began; stopVoiceoverForAnimation resets it to 0 so the next cue plays at once.
     */
    private var voiceoverStartTime = 0L

    /**
     * lastPlayTime, currentSound and currentStreamId describe the last effect started; a stream id
     * of 0 means there is no stream to adjust.
     */
    private var lastPlayTime = 0L
    private var currentSound: QuizSound? = null
    private var currentStreamId: Int = 0
    /**
     * Filled by loadSounds with pool ids keyed by QuizSound.key; while it is empty, playSound does
     * nothing.
     */
    private var soundResources: MutableMap<String, SoundIdResource> = linkedMapOf()

    /**
     * The two wrappers swap roles through primaryActive: one plays the current track while the
     * other is prepared with the next.
     */
    val primaryPlayer: MediaPlayerWrapper by lazy {
        MediaPlayerWrapper(true, false, ::emptyMPWrapperLogger, "AUTOPILOT MPWrapper1")
    }
    val altPlayer: MediaPlayerWrapper by lazy {
        MediaPlayerWrapper(true, false, ::emptyMPWrapperLogger, "AUTOPILOT MPWrapper2")
    }
    /**
     * Toggled by playAtRightPosition whenever it switches tracks; orderedPlayersPair reads it to
     * decide which wrapper comes first.
     */
    private var primaryActive = true

    /**
     * Track indexes from the previous playAtRightPosition call; they start at -1, so a first call
     * matches them only if it passes -1.
     */
    private var lastIndex: Int = -1
    private var lastAltIndex: Int = -1
    /**
     * Held as Any and cast back to AudioAttributes in preparePlayer2; mute and unmute touch the
     * background players only once it is set.
     */
    private var audioAttributes: Any? = null

    val isMuted: Boolean
        get() = muted

    /**
     * initMuteState runs while audioAttributes is still null, so mute or unmute here skip the
     * player branch and do not yet create the lazy players.
     */
    init {
        initMuteState()
        createAudioAttributes()
    }

    /**
     * A resource id of -1111 is not loaded and is returned unchanged, and playSound skips any
     * entry whose id is -1111.
     */
    private fun loadSound(soundPool: SoundPool, resId: Int, context: Context, priority: Int = 1): Int =
        if (resId != -1111) soundPool.load(context, resId, priority) else -1111

    // base URI of this app's resources
    private fun resourceBaseUri(context: Context) = "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/"

    /**
     * Estimates from elapsed time rather than from the pool: with lastPlayTime 10000 and a
     * duration of 2000, it returns true until 12000.
     */
    private fun isSoundPlaying(): Boolean {
        val s = currentSound ?: return false
        val r = soundResources[s.key] ?: return false
        return System.currentTimeMillis() <= (lastPlayTime + r.resource.duration)
    }

    /**
     * Plays only once the previous clip's duration plus 100 has passed since voiceoverStartTime.
     * Example: Welcome cued with offset 2000 and duration 6000 plays now, so the next play needs
     * now > start + 4100.
     */
    private fun playSoundTimed(offset: Long, duration: Long, sound: QuizSound) {
        if (System.currentTimeMillis() > (voiceoverStartTime + duration + 100)) {
            playSound(sound)
            voiceoverStartTime = System.currentTimeMillis() - offset
        }
    }

    /**
     * Indexes 3 to 6 always start from 0; every other index seeks to the base offset modulo 48000,
     * so 100000 gives 4000.
     */
    private fun resolveOffset(nextIndex: Int, getBaseTimeOffset: () -> Number): Long = when (nextIndex) {
        1 -> getBaseTimeOffset().toLong() % 48000
        2 -> getBaseTimeOffset().toLong() % 48000
        3, 4, 5, 6 -> 0L
        else -> getBaseTimeOffset().toLong() % 48000
    }

    /**
     * Reads the stored flag, defaulting to false, and applies it; either branch also writes the
     * flag back through persistMuted.
     */
    private fun initMuteState() {
        muted = keyValueStorage.getBoolean("cmtd", false)
        if (muted) mute() else unmute()
    }

    /**
     * Cancels the old scope first so that each bus event is handled once; a PlaySound event
     * carries its own sound, and both wildcard-use events map to UsingWildcard.
     */
    private fun startListening() {
        listenScope?.cancel()
        listenScope = CoroutineScope(dispatchers.default() + SupervisorJob())
        RxBus.listen(PlaySound::class.java, dispatchers.default()) { playSound((it as PlaySound).sound) }.launchIn(listenScope!!)
        RxBus.listen(MultipleChoiceUsedEvent::class.java, dispatchers.default()) {
            playSound(QuizSound.UsingWildcard)
        }.launchIn(listenScope!!)
        RxBus.listen(ChoiceEliminationUsedEvent::class.java, dispatchers.default()) {
            playSound(QuizSound.UsingWildcard)
        }.launchIn(listenScope!!)
    }

    /**
     * The running effect stream is silenced at once only if one exists; sounds started later use
     * volumeHigh, which is now 0.
     */
    fun mute() {
        volumeHigh = 0f
        if (currentSound != null && currentStreamId != 0) {
            soundPool?.setVolume(currentStreamId, volumeHigh, volumeHigh)
        }

        // shared volumeMid/Low used by autopilot helper functions
        volumeMid = 0f
        volumeLow = 0f
        if (audioAttributes != null) {
            primaryPlayer.setVolume(0f, 0f)
            altPlayer.setVolume(0f, 0f)
        }

        persistMuted(true)
    }

    /**
     * Restores the starting volumes and, once audioAttributes exists, reapplies the
     * background-player volume by each player's last index.
     */
    fun unmute() {
        volumeHigh = 0.99f
        if (currentSound != null && currentStreamId != 0) {
            soundPool?.setVolume(currentStreamId, volumeHigh, volumeHigh)
        }

        // shared volumeMid/Low used by autopilot helper functions
        volumeMid = 0.35f
        volumeLow = 0.25f
        if (audioAttributes != null) {
            // After playAtRightPosition toggles primaryActive, the wrapper playing lastIndex is
            // the pair's second and the one prepared with lastAltIndex is its first, hence the
            // crossed mapping below.
            val add1 = lastIndex in 1..2
            val add2 = lastAltIndex in 1..2
            val pair = orderedPlayersPair()
            pair.second.setVolume(if (add1) volumeLow else volumeMid, if (add1) volumeLow else volumeMid)
            pair.first.setVolume(if (add2) volumeLow else volumeMid, if (add2) volumeLow else volumeMid)
        }

        persistMuted(false)
    }

    /**
     * Updates the in-memory flag and writes it synchronously with commit.
     */
    private fun persistMuted(mute: Boolean) {
        muted = mute
        val e = keyValueStorage.edit()
        e.putBoolean("cmtd", mute)
        e.commit()
    }

    /**
     * Cancelling scope ends any voiceover loop before release frees the pool.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopped = true
        scope.cancel()
        release()
    }

    /**
     * Only resubscribes to the bus; the pool and players are left as they were.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        stopped = false
        startListening()
    }

    /**
     * Stops bus handling and voiceovers and pauses the pool streams; the background players are
     * not paused here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopped = true
        listenScope?.cancel()
        stopVoiceoverForAnimation()
        pauseSound()
    }

    /**
     * Media/music attributes that preparePlayer2 applies to the background players.
     */
    private fun createAudioAttributes() {
        logger(logTag, "createAudioAttributes")

        audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }

    /**
     * Rebuilds the effect pool; release runs first so that the old pool and its listeners are
     * gone.
     */
    fun loadSounds(quizSoundResourceType: QuizSoundResourceType) {
        release()

        val ea = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Holds up to 3 streams at a time, so equal-priority sounds can overlap up to that limit.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(ea)
            .setMaxStreams(3)
            .build()
        soundPool?.let { pool ->
            soundResources.clear()

            // Stream contests and single-player autopilot contests use QuizSoundResourceOK;
            // multiplayer autopilot picks a set by locale language, "tr", then "es", with
            // QuizSoundResourceApEn as the fallback.
            val qsres = when (quizSoundResourceType) {
                QuizSoundResourceType.STREAM_CONTEST -> QuizSoundResourceOK()
                QuizSoundResourceType.AUTOPILOT_CONTEST -> if (nonPersSession.isSinglePlayerMode) {
                    QuizSoundResourceOK()
                } else {
                    when {
                        localeManager.currentLocale.language.equals("tr", true) -> QuizSoundResourceApTr()
                        localeManager.currentLocale.language.equals("es", true) -> QuizSoundResourceApEs()
                        else -> QuizSoundResourceApEn()
                    }
                }
            }

            // load completion needs no handling
            pool.setOnLoadCompleteListener { _, _, _ -> }
            // Each entry pairs the pool id with its resource, whose duration isSoundPlaying uses;
            // loading is asynchronous and nothing waits for it to finish.
            soundResources[QuizSound.Welcome.key] = SoundIdResource(loadSound(pool, qsres.welcomeDuration.resource, appContext), qsres.welcomeDuration)
            soundResources[QuizSound.WaitingForOtherPlayers.key] = SoundIdResource(loadSound(pool, qsres.waitingForOtherPlayersDuration.resource, appContext), qsres.waitingForOtherPlayersDuration)
            soundResources[QuizSound.ExplainChoiceElimination.key] =
                SoundIdResource(loadSound(pool, qsres.explainChoiceEliminationDuration.resource, appContext), qsres.explainChoiceEliminationDuration)
            soundResources[QuizSound.DontForgetToBuyWildcards.key] =
                SoundIdResource(loadSound(pool, qsres.dontForgetToBuyWildcardsDuration.resource, appContext), qsres.dontForgetToBuyWildcardsDuration)
            soundResources[QuizSound.ExplainExtraHealth.key] =
                SoundIdResource(loadSound(pool, qsres.explainExtraHealthDuration.resource, appContext), qsres.explainExtraHealthDuration)
            soundResources[QuizSound.GoodLuck.key] = SoundIdResource(loadSound(pool, qsres.goodLuckDuration.resource, appContext), qsres.goodLuckDuration)
            soundResources[QuizSound.ExplainMultipleChoice.key] =
                SoundIdResource(loadSound(pool, qsres.explainMultipleChoiceDuration.resource, appContext), qsres.explainMultipleChoiceDuration)
            soundResources[QuizSound.ClickDisabled.key] =
                SoundIdResource(loadSound(pool, qsres.clickDisabledDuration.resource, appContext), qsres.clickDisabledDuration)
            soundResources[QuizSound.CorrectAnswer.key] =
                SoundIdResource(loadSound(pool, qsres.correctAnswerDuration.resource, appContext), qsres.correctAnswerDuration)
            soundResources[QuizSound.IncorrectAnswer.key] =
                SoundIdResource(loadSound(pool, qsres.incorrectAnswerDuration.resource, appContext), qsres.incorrectAnswerDuration)
            // CountdownTick loads the tickOne resource.
            soundResources[QuizSound.CountdownTick.key] =
                SoundIdResource(loadSound(pool, qsres.tickOneDuration.resource, appContext), qsres.tickOneDuration)
            soundResources[QuizSound.Eliminated.key] =
                SoundIdResource(loadSound(pool, qsres.eliminatedDuration.resource, appContext), qsres.eliminatedDuration)
            // Locked loads the clickDisabledAlt resource, not clickDisabled.
            soundResources[QuizSound.Locked.key] =
                SoundIdResource(loadSound(pool, qsres.clickDisabledAltDuration.resource, appContext), qsres.clickDisabledAltDuration)
            soundResources[QuizSound.Timeout.key] =
                SoundIdResource(loadSound(pool, qsres.timeoutDuration.resource, appContext), qsres.timeoutDuration)
            // UsingExtraHealthWildcard loads the continuePlaying resource.
            soundResources[QuizSound.UsingExtraHealthWildcard.key] =
                SoundIdResource(loadSound(pool, qsres.continuePlayingDuration.resource, appContext), qsres.continuePlayingDuration)
            soundResources[QuizSound.YouWin.key] = SoundIdResource(loadSound(pool, qsres.youWinDuration.resource, appContext), qsres.youWinDuration)
            soundResources[QuizSound.CalculatingWildcards.key] =
                SoundIdResource(loadSound(pool, qsres.calculatingWildcardsDuration.resource, appContext), qsres.calculatingWildcardsDuration)
            soundResources[QuizSound.CollectingAnswers.key] =
                SoundIdResource(loadSound(pool, qsres.collectingAnswersDuration.resource, appContext), qsres.collectingAnswersDuration)
            soundResources[QuizSound.NextQuestionComing.key] =
                SoundIdResource(loadSound(pool, qsres.nextQuestionComingDuration.resource, appContext), qsres.nextQuestionComingDuration)
            soundResources[QuizSound.OfferExtraHealthUse.key] =
                SoundIdResource(loadSound(pool, qsres.offerExtraHealthUseDuration.resource, appContext), qsres.offerExtraHealthUseDuration)
            soundResources[QuizSound.ContestEnd.key] =
                SoundIdResource(loadSound(pool, qsres.contestEndDuration.resource, appContext), qsres.contestEndDuration)
            soundResources[QuizSound.UsingWildcard.key] = SoundIdResource(loadSound(pool, qsres.usingWildcardDuration.resource, appContext), qsres.usingWildcardDuration)
            soundResources[QuizSound.Coin.key] = SoundIdResource(loadSound(pool, qsres.coinDuration.resource, appContext), qsres.coinDuration)
        }

        // Needed because release cancelled the previous subscriptions.
        startListening()
    }

    /**
     * Returns the wrappers as (first, second), with first being primaryPlayer while primaryActive
     * is true.
     */
    private fun orderedPlayersPair(): Pair<MediaPlayerWrapper, MediaPlayerWrapper> = if (primaryActive) {
        primaryPlayer to altPlayer
    } else {
        altPlayer to primaryPlayer
    }

    /**
     * Pauses every active stream in the pool, not only currentSound.
     */
    private fun pauseSound() {
        soundPool?.autoPause()
    }

    /**
     * Records the new indexes before branching, so the next call compares against them. If the
     * indexes are unchanged and the second wrapper is playing, nothing happens; if it is paused,
     * it resumes at the resolved offset. If only altIndex changed, the first wrapper is
     * re-prepared with it. If the second wrapper is in neither state, control falls through to the
     * switch path. Example: a call with (3,4) followed by one with (4,5) finds 4 already prepared
     * in the first wrapper, plays it, and then prepares the other wrapper with 5.
     */
    suspend fun playAtRightPosition(nextIndex: Int, altIndex: Int, getBaseTimeOffset: () -> Number) = withContext(dispatchers.default()) {
        logger(logTag, "playAtRightPosition -> [nextIndex:$nextIndex, altIndex:$altIndex] [lastPlayedIndex:$lastIndex, lastAltIndex:$lastAltIndex]")

        val lastPrimaryIndex = lastIndex
        val lastSecondaryIndex = lastAltIndex
        lastIndex = nextIndex
        lastAltIndex = altIndex

        val pair = orderedPlayersPair()
        val pr = pair.first
        val sec = pair.second

        // test player states
        if (nextIndex == lastPrimaryIndex && altIndex == lastSecondaryIndex) {
            if (sec.state == MediaPlayerState.Started) {
                logger(logTag, "playAtRightPosition <- same nextIndex and altIndex. Already Playing")
                return@withContext
            } else if (sec.state == MediaPlayerState.Paused) {
                logger(logTag, "playAtRightPosition <- same nextIndex and altIndex. Paused. seekToAndPlay() is called")
                if (!stopped && isActive) {
                    val t = resolveOffset(nextIndex, getBaseTimeOffset)
                    sec.seekToAndPlay(t, volume = if (nextIndex in 1..2) volumeLow else volumeMid)
                }
                return@withContext
            }
        } else if (nextIndex == lastPrimaryIndex && altIndex != lastSecondaryIndex) {
            if (sec.state == MediaPlayerState.Started) {
                logger(logTag, "playAtRightPosition <- same nextIndex but different altIndex. preparePlayer(alt) is called")
                if (!stopped && isActive) {
                    preparePlayer2(pr, altIndex)
                }
                return@withContext
            } else if (sec.state == MediaPlayerState.Paused) {
                logger(logTag, "playAtRightPosition <- same nextIndex but different altIndex. start current and preparePlayer(alt) is called")
                if (!stopped && isActive) {
                    val t = resolveOffset(nextIndex, getBaseTimeOffset)
                    sec.seekToAndPlay(t, volume = if (nextIndex in 1..2) volumeLow else volumeMid)
                }
                if (!stopped && isActive) {
                    preparePlayer2(pr, altIndex)
                }
                return@withContext
            }
        }

        // Flips the roles, so after this call pr counts as the second wrapper for unmute and for
        // the next call.
        primaryActive = !primaryActive

        // pr was prepared with the previous altIndex, so when that equals nextIndex it can play
        // without preparing again.
        if (lastSecondaryIndex == nextIndex) {
            logger(logTag, "playAtRightPosition <- Playing Already Prepared")
            // playAnimationPlayPrev
            if (!stopped && isActive) {
                val t = resolveOffset(nextIndex, getBaseTimeOffset)
                // The block passed here silences and stops sec, the old track, and sec is then
                // re-prepared with altIndex.
                pr.seekToAndOptimizedPlay(t, delay = 350L, volume = if (nextIndex in 1..2) volumeLow else volumeMid) {
                    sec.setVolume(0f, 0f)
                    sec.stop()
                }
            }
            // playAnimationPrepareNext
            if (!stopped && isActive) preparePlayer2(sec, altIndex)
            return@withContext
        }

        // pr holds some other track, so it is reset and prepared with nextIndex before it plays.
        logger(logTag, "playAtRightPosition <- Unprepared index: $nextIndex. prepare() is called")
        // playAnimationPrepareCurrent
        if (!stopped && isActive) preparePlayer2(pr, nextIndex)

        logger(logTag, "playAtRightPosition <- Playing $nextIndex")
        // playAnimationPlayCurrent
        if (!stopped && isActive) {
            val t = resolveOffset(nextIndex, getBaseTimeOffset)
            pr.seekToAndOptimizedPlay(t, delay = 350L, volume = if (nextIndex in 1..2) volumeLow else volumeMid) {
                sec.setVolume(0f, 0f)
                sec.stop()
            }
        }

        // playAnimationPrepareNext
        if (!stopped && isActive) preparePlayer2(sec, altIndex)
    }

    /**
     * Skipped when sound is disabled, no sounds are loaded, or the manager is stopped. While an
     * earlier sound is still within its duration, a higher-priority sound pauses all streams and
     * plays, a lower one is dropped, and an equal one plays alongside it. A null currentSound
     * counts as priority 1.
     */
    private fun playSound(quizSound: QuizSound) {
        if (!environmentProvider.isSoundDisabled() && soundResources.isNotEmpty() && !stopped) {
            val target = soundResources[quizSound.key]
            if (target != null && target.id != -1111) {
                if (isSoundPlaying()) {
                    if (quizSound.priority > (currentSound?.priority ?: 1)) {
                        pauseSound()
                    } else if (quizSound.priority < (currentSound?.priority ?: 1)) {
                        // do not play any sound
                        return
                    }
                }
                currentSound = quizSound
                lastPlayTime = System.currentTimeMillis()
                // Plays at volumeHigh, so a muted manager still starts the stream, at volume 0;
                // the stream id is 0 when there is no pool.
                currentStreamId = soundPool?.play(target.id, volumeHigh, volumeHigh, 1, 0, 1.0f) ?: 0
            }
        }
    }

    /**
     * Maps animation progress to cues; each window's width equals the clip duration passed to it,
     * and the offset is the progress past the window start. Example: 24500 gives
     * DontForgetToBuyWildcards with offset 1000.
     */
    private fun playVoiceoverForAnimation(animation: ContestAnimation, currentProgressMs: Long) {
        logger(logTag, "playVoiceoverForAnimation: $currentProgressMs")

        if (animation == ContestAnimation.Welcome || animation == ContestAnimation.Countdown) {
            when (currentProgressMs) {
                in (500..6500) -> playSoundTimed(currentProgressMs - 500, 6_000, QuizSound.Welcome)
                in (8500..12500) -> if (!nonPersSession.isSinglePlayerMode) {
                    playSoundTimed(currentProgressMs - 8_500, 4_000, QuizSound.WaitingForOtherPlayers)
                }
                in (16000..21_000) -> {
                    // do nothing here
                }
                in (23_500..25_500) -> playSoundTimed(currentProgressMs - 23_500, 2_000, QuizSound.DontForgetToBuyWildcards)
                in (30_500..33_000) -> playSoundTimed(currentProgressMs - 30_500, 2_500, QuizSound.ExplainExtraHealth)
                in (38_500..41_500) -> playSoundTimed(currentProgressMs - 38_500, 3_000, QuizSound.ExplainMultipleChoice)
                in (47_000..47_500) -> playSoundTimed(currentProgressMs - 47_000, 500, QuizSound.ExplainChoiceElimination)
                in (53_500..57_000) -> playSoundTimed(currentProgressMs - 53_500, 3_500, QuizSound.GoodLuck)
            }
        }
    }

    /**
     * Resets the wrapper and picks a raw resource by index: 4 and 6 share a file, and indexes not
     * listed, including 1 and 2, fall back to "ap_1".
     */
    private suspend fun preparePlayer2(playerWrapper: MediaPlayerWrapper, index: Int) {
        logger(logTag, "preparePlayer-> [index:$index]")
        if (!stopped) {
            playerWrapper.reset()
            val audioName = when (index) {
                3 -> "ap_3"
                4, 6 -> "ap_4ab"
                5 -> "ap_5"
                7 -> "ap_7"
                8 -> "ap_8"
                9 -> "ap_9"
                else -> "ap_1"
            }
            playerWrapper.setDataSource(appContext, Uri.parse("${resourceBaseUri(appContext)}/raw/$audioName"))
            // Every track loops except index 5.
            if (index != 5) { // 5 -> not looping
                playerWrapper.setLooping(true)
            }
            audioAttributes?.let { playerWrapper.setAudioAttributes(it as AudioAttributes) }
            // Checked again because stopped can be set while reset and setDataSource run, before
            // the suspending prepare.
            if (!stopped) {
                playerWrapper.prepareSuspended()
            }
        }
    }

    /**
     * Frees the pool and cancels listeners and voiceovers; the background players are left alone.
     */
    fun release() {
        listenScope?.cancel()
        soundPool?.release()
        stopVoiceoverForAnimation()
        pauseSound()
    }

    /**
     * Only the Welcome and Countdown animations get voiceovers; any other animation stops them.
     */
    fun startVoiceoverForAnimation(
        prevAnimation: ContestAnimation?,
        animationData: ContestAnimationData,
        currentPositionMs: Long,
        startEvent: Boolean
    ) {
        logger(logTag, "startVoiceoverForAnimation-> currentPositionMs:$currentPositionMs, startEvent:$startEvent")

        if (animationData.animation != ContestAnimation.Welcome && animationData.animation != ContestAnimation.Countdown) {
            stopVoiceoverForAnimation()
            return
        }

        // A progress update that is not a start event, arriving while the previous animation also
        // had voiceovers and the loop is running, is ignored so that the loop is not restarted on
        // every tick.
        if (!startEvent && (prevAnimation == ContestAnimation.Welcome || prevAnimation == ContestAnimation.Countdown) && voiceoverActive) {
            return
        }

        stopVoiceoverForAnimation()

        // Ticks on whole-second boundaries. Example: starting at 2340 with a duration of 10000, it
        // cues at 2340, waits 660 and cues at 3000, then every 1000 up to 9000; at 10000 it cues
        // at the full duration and restarts from 0. A remainder of 10 or less counts as on the
        // boundary, so 3005 steps to 4005.
        voiceoverJob = scope.launch {
            voiceoverActive = true
            var startPosition = currentPositionMs
            while (voiceoverActive) {
                if (startPosition >= animationData.duration) {
                    // trigger last shot
                    playVoiceoverForAnimation(animationData.animation, animationData.duration)
                    startPosition = 0L
                    delay(0L)
                } else {
                    if ((animationData.duration - startPosition) >= 1000) {
                        playVoiceoverForAnimation(animationData.animation, startPosition)
                        val modulo = startPosition % 1000L
                        if (modulo > 10) {
                            startPosition += (1000L - modulo)
                            delay(1_000L - modulo)
                        } else {
                            startPosition += 1000L
                            delay(1_000L)
                        }
                    } else {
                        playVoiceoverForAnimation(animationData.animation, startPosition)
                        val interval = animationData.duration - startPosition
                        startPosition = 0L
                        delay(interval)
                    }
                }
            }
        }
    }

    /**
     * Resetting voiceoverStartTime lets the next timed cue play immediately; clearing the flag
     * also ends the loop if cancellation arrives late.
     */
    private fun stopVoiceoverForAnimation() {
        logger(logTag, "<- stopVoiceoverForAnimation")
        voiceoverStartTime = 0L
        voiceoverActive = false
        voiceoverJob?.cancel()
    }

}
