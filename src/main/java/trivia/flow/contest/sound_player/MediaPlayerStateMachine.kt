/*
 * Tracks which state a media player is in and decides whether a requested event or setting action
 * is allowed. requestTransition moves the single private state from Idle through Initialized,
 * Preparing, Prepared, Started, Paused, Stopped and Completed, with Error and End reachable from
 * elsewhere. applyAction only gates a callback on the current state and never changes it. Both
 * methods lock on the instance, log through the injected logger with logTag, and run the caller's
 * callback only when the request is accepted.
 */
package trivia.flow.contest.sound_player

/**
 * Because logger has a default but logTag does not, callers relying on the default logger must
 * pass logTag by name.
 */
class MediaPlayerStateMachine(
    val logger: (tag: String, message: String) -> Unit = ::defaultMPStateMachineLogger,
    val logTag: String,
) {
    /**
     * End is terminal: every branch of requestTransition rejects events once End is reached, so
     * this stays true for the life of the instance.
     */
    val isEnd: Boolean
        get() = _state is MediaPlayerState.End

    /**
     * Starts at Idle, and only requestTransition assigns it, inside synchronized(this).
     */
    private var _state: MediaPlayerState = MediaPlayerState.Idle
    val state: MediaPlayerState
        get() = _state


    /**
     * Runs afterAction only while the player is neither released nor in Error; the state is left
     * unchanged either way.
     */
    fun applyAction(
        action: MediaPlayerAction,
        afterAction: () -> Unit
    ): Unit {
        // Uses the same monitor as requestTransition, so the state check and the callback cannot
        // interleave with a transition.
        synchronized(this) {
            // Every action currently maps to true, so acceptance depends only on the End and Error
            // checks that follow.
            val allowed = when (action) {
                MediaPlayerAction.SetLooping -> true
                MediaPlayerAction.SetAudioAttributes -> true
                MediaPlayerAction.SetVolume -> true
            }
                    && !isEnd
                    && state != MediaPlayerState.Error

            logger(logTag, "action: $allowed; state:${state::class.java.simpleName}")
            if (allowed) {
                // The callback runs while the lock is held, so it must not block waiting on
                // another thread that calls into this instance.
                afterAction()
            }
        }
    }

    /**
     * Returns true and runs afterTransition when the event is legal from the current state, after
     * the new state is stored; otherwise it returns false and state is untouched.
     */
    fun requestTransition(
        event: MediaPlayerEvent,
        afterTransition: (() -> Unit)? = null
    ): Boolean {
        // Starts as accepted; each illegal branch below clears it.
        var allowed = true
        synchronized(this) {
            logger(
                logTag,
                "transitionRequest -> event:${event::class.java.simpleName}, currentState:${state::class.java.simpleName}"
            )
            // Release, error and reset are accepted from every state except End, Error included,
            // so OnReset is the way back from Error to Idle and OnRelease still reaches End.
            when (event) {
                is MediaPlayerEvent.OnRelease -> {
                    allowed = !isEnd
                    if (allowed) {
                        _state = MediaPlayerState.End
                    }
                }

                is MediaPlayerEvent.OnError -> {
                    allowed = !isEnd
                    if (allowed) {
                        _state = MediaPlayerState.Error
                    }
                }

                is MediaPlayerEvent.OnReset -> {
                    allowed = !isEnd
                    if (allowed) {
                        _state = MediaPlayerState.Idle
                    }
                }
                else -> {
                    // Every other event is looked up by the current state, e.g. Idle +
                    // OnSetDataSource -> Initialized, + OnPrepareAsync -> Preparing, + OnPrepared
                    // -> Prepared, + OnStart -> Started.
                    when (state) {
                        is MediaPlayerState.Idle -> {
                            when (event) {
                                is MediaPlayerEvent.OnSetDataSource -> {
                                    _state = MediaPlayerState.Initialized
                                }
                                else -> {
                                    allowed = false
                                }
                            }
                        }
                        is MediaPlayerState.End -> allowed = false

                        is MediaPlayerState.Initialized -> {
                            when (event) {
                                is MediaPlayerEvent.OnPrepare -> {
                                    _state = MediaPlayerState.Prepared
                                }
                                is MediaPlayerEvent.OnPrepareAsync -> {
                                    _state = MediaPlayerState.Preparing
                                }
                                else -> allowed = false
                            }
                        }

                        is MediaPlayerState.Preparing -> {
                            when (event) {
                                is MediaPlayerEvent.OnPrepared -> _state =
                                    MediaPlayerState.Prepared
                                else -> allowed = false
                            }
                        }

                        is MediaPlayerState.Prepared -> {
                            when (event) {
                                is MediaPlayerEvent.OnSeekTo -> _state = MediaPlayerState.Prepared
                                is MediaPlayerEvent.OnStop -> _state = MediaPlayerState.Stopped
                                is MediaPlayerEvent.OnStart -> _state = MediaPlayerState.Started
                                else -> allowed = false
                            }
                        }

                        is MediaPlayerState.Started -> {
                            when (event) {
                                is MediaPlayerEvent.OnStop -> _state = MediaPlayerState.Stopped
                                is MediaPlayerEvent.OnSeekTo -> _state = MediaPlayerState.Started
                                is MediaPlayerEvent.OnStart -> _state = MediaPlayerState.Started
                                is MediaPlayerEvent.OnComplete -> {
                                    // With looping true, Started + OnComplete stays Started; with
                                    // looping false it becomes Completed.
                                    if (event.looping) {
                                        _state = MediaPlayerState.Started
                                    } else {
                                        _state = MediaPlayerState.Completed
                                    }
                                }
                                is MediaPlayerEvent.OnPause -> _state = MediaPlayerState.Paused
                                else -> {
                                    allowed = false
                                }
                            }
                        }

                        is MediaPlayerState.Stopped -> {
                            when (event) {
                                is MediaPlayerEvent.OnPrepare -> _state = MediaPlayerState.Prepared
                                is MediaPlayerEvent.OnPrepareAsync -> _state =
                                    MediaPlayerState.Preparing
                                is MediaPlayerEvent.OnStop -> _state = MediaPlayerState.Stopped
                                else -> allowed = false
                            }
                        }

                        is MediaPlayerState.Paused -> {
                            when (event) {
                                is MediaPlayerEvent.OnSeekTo -> _state = MediaPlayerState.Paused
                                is MediaPlayerEvent.OnPause -> _state = MediaPlayerState.Paused
                                is MediaPlayerEvent.OnStart -> _state = MediaPlayerState.Started
                                is MediaPlayerEvent.OnStop -> _state = MediaPlayerState.Stopped
                                else -> allowed = false
                            }
                        }

                        is MediaPlayerState.Completed -> {
                            when (event) {
                                is MediaPlayerEvent.OnSeekTo -> _state = MediaPlayerState.Completed
                                is MediaPlayerEvent.OnStart -> _state = MediaPlayerState.Started
                                is MediaPlayerEvent.OnStop -> _state = MediaPlayerState.Stopped
                                else -> allowed = false
                            }
                        }
                        // From Error, only the release, error and reset events handled above are
                        // accepted.
                        MediaPlayerState.Error -> allowed = false
                    }
                }
            }
            // The callback runs after _state is updated, so it observes the new state, and the
            // success log is written after it returns.
            if (allowed) {
                afterTransition?.invoke()
                logger(logTag, "transitionSuccess <- toState:${state::class.java.simpleName}")
            } else {
                logger(logTag, "transitionFailed <-")
            }
        }
        return allowed
    }
}
