/*
 * Wraps one Android MediaPlayer and sends each of the wrapper's control calls through a
 * MediaPlayerStateMachine. Calls that move the player to a new state go through requestTransition
 * with an event, and setters go through applyAction with an action; the real player call runs
 * inside the lambda. The wrapper registers itself as the player's prepared, error and completion
 * listener and turns each callback into a state-machine event. Lifecycle callbacks set
 * lifecycleStopped, which blocks auto-start after preparation and the play step of the seek
 * helpers. The suspend helpers run on the injected IO dispatcher and choose by current state
 * whether to play, prepare then play, or wait briefly.
 */
package trivia.flow.contest.sound_player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.DispatcherProvider
import java.io.IOException

class MediaPlayerWrapper(
    val useLifecycleObserver: Boolean,
    val playAfterPrepared: Boolean,
    val logger: (tag: String, message: String) -> Unit,
    val logTag: String
) : LifecycleObserver, KoinComponent, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Written by lifecycle callbacks and read inside IO-dispatcher coroutines, so it is volatile
     * to make each write visible across threads.
     */
    @Volatile
    var lifecycleStopped = false
    /**
     * Created eagerly, one instance for the wrapper's lifetime; once released, a MediaPlayer
     * cannot be reused.
     */
    val player = MediaPlayer()
    /**
     * Every control method checks and updates this machine rather than querying the player, so its
     * state must stay in step with the real player.
     */
    val stateMachine = MediaPlayerStateMachine(::emptyMPStateMachineLogger, "AUTOPILOT MPStateMachine")
    /**
     * Resolved through Koin only on first access to dispatcherProvider, so Koin must be started
     * before any suspend helper runs.
     */
    private val dispatcherLazy: Lazy<DispatcherProvider> = inject()

    val dispatcherProvider
        get() = dispatcherLazy.value

    private val onPreparedListeners: MutableList<MediaPlayer.OnPreparedListener> = mutableListOf()
    private val onErrorListeners: MutableList<MediaPlayer.OnErrorListener> = mutableListOf()
    private val onCompletionListeners: MutableList<MediaPlayer.OnCompletionListener> = mutableListOf()

    /**
     * Registering here, before any prepare or start, makes sure no player callback is missed by
     * the state machine.
     */
    init {
        player.setOnPreparedListener(this)
        player.setOnErrorListener(this)
        player.setOnCompletionListener(this)
    }

    val state
        get() = stateMachine.state

    /**
     * The player call runs inside the state machine's applyAction block keyed by SetLooping;
     * unlike the control methods, it requests no event.
     */
    fun setLooping(looping: Boolean) {
        stateMachine.applyAction(MediaPlayerAction.SetLooping) {
            this.player.isLooping = looping
        }
    }

    fun setVolume(left: Float, right: Float) {
        stateMachine.applyAction(MediaPlayerAction.SetVolume) {
            this.player.setVolume(left, right)
        }
    }

    fun stop() {
        stateMachine.requestTransition(MediaPlayerEvent.OnStop) {
            this.player.stop()
            logger(logTag, "stop <- success")
        }
    }

    fun pause() {
        stateMachine.requestTransition(MediaPlayerEvent.OnPause) {
            this.player.pause()
            logger(logTag, "pause <- success")
        }
    }

    /**
     * OnComplete carries the looping flag read at callback time, so the machine can tell a looping
     * restart from a real end.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        logger(logTag, "onCompletion <- callback, isLooping:${player.isLooping}")
        stateMachine.requestTransition(MediaPlayerEvent.OnComplete(player.isLooping))
        onCompletionListeners.forEach { it.onCompletion(mp) }
    }

    /**
     * Sets lifecycleStopped before releasing, so a seek helper still running after its prepare
     * step skips playback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        logger(logTag, "onDestroy -> useLifecycleObserver:${useLifecycleObserver}")
        lifecycleStopped = true
        if (useLifecycleObserver) release()
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not also call
     * onCompletion for the same failure.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        logger(logTag, "onError <- callback")
        stateMachine.requestTransition(MediaPlayerEvent.OnError)
        onErrorListeners.forEach { it.onError(mp, what, extra) }
        return true
    }

    /**
     * When the machine is not yet Prepared, listeners and auto-start run only if it runs the
     * OnPrepared block. When it is already Prepared, no second transition is requested, but
     * listeners and auto-start still run.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        if (stateMachine.state != MediaPlayerState.Prepared) {
            stateMachine.requestTransition(MediaPlayerEvent.OnPrepared) {
                logger(logTag, "onPrepared callback <- transition success, playAfterPrepared:${playAfterPrepared}, lifecycleStopped:${lifecycleStopped}")
                onPreparedListeners.forEach { it.onPrepared(mp) }
                // Auto-start needs both playAfterPrepared and an active lifecycle; otherwise the
                // caller has to call start() itself.
                if (playAfterPrepared && !lifecycleStopped) {
                    start()
                }
            }
        } else {
            onPreparedListeners.forEach { it.onPrepared(mp) }
            if (playAfterPrepared && !lifecycleStopped) {
                start()
            }
        }
    }

    /**
     * Only clears the stop flag; it does not resume playback that onStop paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        logger(logTag, "onStart -> useLifecycleObserver:${useLifecycleObserver}")
        lifecycleStopped = false
    }

    /**
     * The flag is always set, but the player is paused only when useLifecycleObserver is true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        logger(logTag, "onStop -> useLifecycleObserver:${useLifecycleObserver}")
        lifecycleStopped = true
        if (useLifecycleObserver) pause()
    }

    /**
     * Synchronous prepare blocks the calling thread until ready; the seek helpers call it on the
     * IO dispatcher.
     */
    fun prepare() {
        stateMachine.requestTransition(MediaPlayerEvent.OnPrepare) {
            this.player.prepare()
            logger(logTag, "prepare <- success")
        }
    }

    /**
     * Returns the Boolean from requestTransition. On an IOException from synchronous prepare it
     * falls back to prepareAsync, and readiness then arrives through onPrepared. Any exception
     * from that fallback is logged and swallowed, while non-IO exceptions from prepare()
     * propagate.
     */
    suspend fun prepareSuspended(): Boolean {
        return withContext(dispatcherProvider.IO) {
            stateMachine.requestTransition(MediaPlayerEvent.OnPrepare) {
                try {
                    player.prepare()
                    logger(logTag, "prepareSuspended <- success")
                } catch (e: IOException) {
                    logger(logTag, "prepareSuspended <- error (IOException). Trying async...")
                    try {
                        player.prepareAsync()
                        logger(logTag, "prepareSuspendedAsync <- success")
                    } catch (e: Exception) {
                        logger(logTag, "prepareSuspendedAsync <- error (IOException)")
                    }
                }
            }
        }
    }

    fun release() {
        stateMachine.requestTransition(MediaPlayerEvent.OnRelease) {
            this.player.release()
            logger(logTag, "release <- success")
        }
    }

    fun reset() {
        stateMachine.requestTransition(MediaPlayerEvent.OnReset) {
            this.player.reset()
            logger(logTag, "reset <- success")
        }
    }

    fun start() {
        stateMachine.requestTransition(MediaPlayerEvent.OnStart) {
            this.player.start()
            logger(logTag, "start <- success")
        }
    }

    /**
     * From API 26 (O) the seek mode is honoured. On older devices mode is ignored and msec is
     * narrowed with toInt().
     */
    fun seekTo(msec: Long, mode: Int) {
        stateMachine.requestTransition(MediaPlayerEvent.OnSeekTo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.player.seekTo(msec, mode)
            } else {
                this.player.seekTo(msec.toInt())
            }
            logger(logTag, "seekTo <- success, [msec:$msec, mode:$mode]")
        }
    }

    /**
     * Starts muted, waits delay ms, then raises both channels to volume. For example, delay 100
     * and volume 0.8 play 100 ms silently, then at 0.8. onStart fires after the volume is raised,
     * delay ms after start, not at the moment of starting.
     */
    private suspend fun _optimizedPlay(msec: Long, mode: Int, delay: Long, volume: Float, onStart: (() -> Unit)?) {
        seekTo(msec, mode)
        setVolume(0f, 0f)
        start()
        kotlinx.coroutines.delay(delay)
        setVolume(volume, volume)
        onStart?.invoke()
    }

    /**
     * Chooses a path from the current state: play at once from Prepared, Paused or Completed;
     * prepare first from Initialized or Stopped; wait once from Preparing. Mode defaults to
     * SEEK_CLOSEST_SYNC.
     */
    suspend fun seekToAndOptimizedPlay(
        msec: Long,
        mode: Int = MediaPlayer.SEEK_CLOSEST_SYNC,
        delay: Long,
        volume: Float,
        onStart: (() -> Unit)?
    ) {
        withContext(dispatcherProvider.IO) {
            if (stateMachine.state == MediaPlayerState.Prepared
                || stateMachine.state == MediaPlayerState.Paused
                || stateMachine.state == MediaPlayerState.Completed
            ) {
                logger(
                    logTag,
                    "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, _optimizedPlay() called. [msec:$msec, mode:$mode]"
                )
                _optimizedPlay(msec, mode, delay, volume, onStart)
            } else if (
                stateMachine.state == MediaPlayerState.Initialized
                || stateMachine.state == MediaPlayerState.Stopped
            ) {
                logger(
                    logTag,
                    "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, prepare() called"
                )
                prepare()
                // A synchronous prepare can take long enough for the lifecycle to stop or the
                // coroutine to be cancelled, so both are rechecked before playing.
                if (!lifecycleStopped && isActive) {
                    logger(
                        logTag,
                        "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, _optimizedPlay() called. [msec:$msec, mode:$mode]"
                    )
                    _optimizedPlay(msec, mode, delay, volume, onStart)
                }
            } else if (stateMachine.state == MediaPlayerState.Preparing) {
                logger(logTag, "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, DELAYED")
                delay(50)
                if (stateMachine.state == MediaPlayerState.Prepared) {
                    logger(
                        logTag,
                        "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, after delay and prepared, _optimizedPlay() called. [msec:$msec, mode:$mode]"
                    )
                    _optimizedPlay(msec, mode, delay, volume, onStart)
                } else {
                    logger(
                        logTag,
                        "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, after delay, still NOT PREPARED!"
                    )
                }
            } else {
                // Any other state only logs; the call is dropped without throwing.
                logger(logTag, "seekToAndOptimizedPlay -> state:${stateMachine.state::class.java.simpleName}, INVALID STATE!")
            }
        }
    }

    /**
     * Same state dispatch as seekToAndOptimizedPlay, but it plays without the muted warm-up: it
     * seeks, sets volume, then starts, with no onStart callback.
     */
    suspend fun seekToAndPlay(msec: Long, mode: Int = MediaPlayer.SEEK_CLOSEST_SYNC, volume: Float) {
        withContext(dispatcherProvider.IO) {
            if (stateMachine.state == MediaPlayerState.Prepared
                || stateMachine.state == MediaPlayerState.Paused
                || stateMachine.state == MediaPlayerState.Completed
            ) {
                logger(
                    logTag,
                    "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, seekTo(), start() called. [msec:$msec, mode:$mode]"
                )
                this@MediaPlayerWrapper.seekTo(msec, mode)
                this@MediaPlayerWrapper.setVolume(volume, volume)
                this@MediaPlayerWrapper.start()
            } else if (
                stateMachine.state == MediaPlayerState.Initialized
                || stateMachine.state == MediaPlayerState.Stopped
            ) {
                logger(
                    logTag,
                    "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, prepare() called"
                )
                prepare()
                // Rechecked after the blocking prepare, for the same reason as in
                // seekToAndOptimizedPlay.
                if (!lifecycleStopped && isActive) {
                    logger(
                        logTag,
                        "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, seekTo(), start() called. [msec:$msec, mode:$mode]"
                    )
                    seekTo(msec, mode)
                    setVolume(volume, volume)
                    start()
                }
            } else if (stateMachine.state == MediaPlayerState.Preparing) {
                logger(logTag, "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, DELAYED")
                // One 50 ms wait and a single recheck; a player still preparing after that is not
                // started.
                delay(50)
                if (stateMachine.state == MediaPlayerState.Prepared) {
                    logger(
                        logTag,
                        "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, after delay and prepared, seekTo(), start() called. [msec:$msec, mode:$mode]"
                    )
                    seekTo(msec, mode)
                    setVolume(volume, volume)
                    start()
                } else {
                    logger(
                        logTag,
                        "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, after delay, still NOT PREPARED!"
                    )
                }
            } else {
                logger(logTag, "seekToAndPlay -> state:${stateMachine.state::class.java.simpleName}, INVALID STATE!")
            }
        }
    }

    /**
     * Takes Any, but the block casts it to AudioAttributes, so any other type throws
     * ClassCastException inside the action.
     */
    fun setAudioAttributes(audioAttributes: Any) {
        stateMachine.applyAction(MediaPlayerAction.SetAudioAttributes) {
            player.setAudioAttributes(audioAttributes as AudioAttributes)
        }
    }

    /**
     * Routed as the OnSetDataSource transition; the uri is included in the success log.
     */
    fun setDataSource(context: Context, uri: Uri) {
        stateMachine.requestTransition(MediaPlayerEvent.OnSetDataSource) {
            this.player.setDataSource(context, uri)
            logger(logTag, "setDataSource <- success, [uri:$uri]")
        }
    }
}
