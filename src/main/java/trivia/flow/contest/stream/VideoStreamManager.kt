/*
 * Plays a contest's background video stream and switches it when the server sends a SwitchStream
 * event on the contest channel. Once start() registers a socket listener, every CONNECTED state
 * tries to subscribe to the primary channel. Each incoming message is handed to
 * addOperationToQueue and decoded on the IO dispatcher. A non-blank URL is stored as the session's
 * serverHost, and the player is then rebuilt on the main-thread scope. The player listener records
 * playback state in VideoStreamState and schedules delayed restarts on errors.
 * initializePlayerView must run before any event or player callback touches the lateinit
 * streamPlayerWrapper, and ON_DESTROY tears everything down.
 */
package trivia.flow.contest.stream

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.HttpDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.flow.contest.stream.stream_player.StreamPlayerWrapper
import trivia.library.assets.R
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.SwitchStreamModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.serialize
import trivia.ui_adapter.contest.ContestViewModel
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * contestViewModel is resolved eagerly in the initializer, not lazily, so constructing the manager
 * already creates or fetches the Koin scope named by diScopeId with the "contest" qualifier.
 */
internal class VideoStreamManager(

    /**
     * Contest scope id.
     */
    private val diScopeId: String,

    private val addOperationToQueue: (suspend () -> ContestEventResult) -> Unit,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val deserializeEventModel: DeserializeEventModel,

) : KoinComponent, LifecycleObserver {


    /**
     * Uses for observing socket events responsible for background stream changing.
     */
    private val coroutineScope by lazy { CoroutineScope(dispatcherProvider.main() + SupervisorJob()) }

    /**
     * Current VideoStreamManager scope of the contest dependencies.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    /**
     * Contest view model.
     */
    private val contestViewModel: ContestViewModel = diScope.get { parametersOf(diScopeId) }

    /**
     * Socket connection manager.
     */
    private val socketConnectionManager by diScope.inject<SocketConnectionManager> { parametersOf(diScopeId) }

    /**
     * Environment provider.
     */
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * Contest session.
     */
    private val nonPersistentSession: NonPersistentContestSession by diScope.inject()
    /**
     * Read only to copy the current playerState into the result returned by processEvents.
     */
    private val persistentSession: PersistentContestSession by diScope.inject()

    /**
     * Current state of the stream.
     */
    private val streamState = VideoStreamState()

    /**
     * Resolved lazily on first use, so the secondaryBackend value in effect at that moment becomes
     * the injection parameter.
     */
    private val subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    private val unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    /**
     * True if the current class already subscribed for channels event.
     */
    private var isChannelSubscribed: Boolean = false

    /**
     * Stream player view and shutter background.
     */
    lateinit var streamPlayerWrapper: StreamPlayerWrapper

    /**
     * Flag to track if the manager has started.
     */
    private val started = AtomicBoolean(false)

    /**
     * Host and path are passed as lambdas, so the wrapper reads nonPersistentSession at call time
     * and sees a serverHost updated by a later SwitchStream event. The listener is passed as a
     * function reference, so the wrapper creates its listeners on demand.
     */
    fun initializePlayerView(context: Context): Unit {

        streamPlayerWrapper = StreamPlayerWrapper(context, { nonPersistentSession.serverHost }, { nonPersistentSession.serverPath }, ::createPlayerListener)
        streamPlayerWrapper.createPlayerView()

        // Blockchain uses the first element of the view model's backgroundDrawables as the shutter
        // image, while Fun uses a fixed purple drawable.
        when (environmentProvider.getProductFlavor()) {
            ProductFlavor.Blockchain -> {
                streamPlayerWrapper.setShutterImage(contestViewModel.backgroundDrawables.first)
            }
            ProductFlavor.Fun -> {
                streamPlayerWrapper.setShutterImage(R.drawable.contest_bg_purple)
            }
        }
    }

    /**
     * The processing of [SwitchStream] socket events.
     */
    private suspend fun processEvents(message: SocketMessage, fromHistory: Boolean): ContestEventResult =
        withContext(dispatcherProvider.io()) {

            // Messages replayed from history never switch the stream, but a result is still
            // returned so the queue gets a value.
            if (!fromHistory) {
                deserializeEventModel.deserialize<SwitchStreamModel>(
                    message = message,
                    eventName = ContestChannelEvent.SwitchStream.name,
                    classType = SwitchStreamModel::class.java
                )?.let {
                    // A null or blank URL is only logged at ERROR level, and serverHost keeps its
                    // previous value.
                    if (it.streamUrl.isNullOrBlank()) {
                        logger.logEvent(
                            "contest_bg_stream",
                            mapOf(
                                "caller" to "processSwitchStream",
                                "data" to "fromHistory: $fromHistory, message: ${message.serialize()}",
                                "message" to "streamUrl is '${it.streamUrl}'",
                            ),
                            OkLogLevel.ERROR,
                        )
                    } else {
                        // serverHost is set before the player is rebuilt, so the host lambda
                        // handed to the wrapper returns the new URL when initializePlayer runs.
                        nonPersistentSession.serverHost = it.streamUrl!!
                        observeSwitchStream(streamUrl = it.streamUrl!!)
                    }
                }
            }

            // The result carries no event data, only the current persistent playerState and false.
            return@withContext ContestEventResult(
                null,
                null,
                null,
                null,
                "",
                persistentSession.playerState,
                false,
            )
        }

    /**
     * Subscribe for streams channel events.
     */
    private fun subscribeToChannelEvents() {
        // The flag is set from subscribe's return value, so it prevents a duplicate subscription
        // on repeated CONNECTED states. After a failed subscribe it stays false, and the next
        // CONNECTED state tries again.
        if (!isChannelSubscribed) {
            isChannelSubscribed = subscribeToChannel.subscribe(
                channelName = nonPersistentSession.primaryChannel,
                listenerName = SUBSCRIPTION_CHAT_NAME,
                eventNames = arrayOf(
                    ContestChannelEvent.SwitchStream.name,
                ),
                messageListener = { message ->
                    if (coroutineScope.isActive) {
                        // The listener only enqueues work. Once onDestroy cancels the scope,
                        // isActive is false and incoming messages are dropped.
                        addOperationToQueue { processEvents(message = message, fromHistory = false) }
                    }
                },
                channelStateListener = null
            )

            if (!isChannelSubscribed) {
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "VideoStreamManager->subscribeToChannelEvents",
                        "message" to "isChannelSubscribed = false",
                    ),
                    OkLogLevel.WARNING,
                )
            }
        }
    }

    /**
     * React on switch stream socket event and switch current video stream to defined url.
     */
    private fun observeSwitchStream(streamUrl: String) {
        // Callers already pass a non-blank URL, so the else branch only logs if this method is
        // reached some other way.
        if (streamUrl.isNotBlank()) {
            // The player and its view are built on the main thread (events are processed on IO).
            coroutineScope.launch { streamPlayerWrapper.initializePlayer() }
        } else {
            logger.logEvent(
                "contest_bg_stream",
                mapOf(
                    "caller" to "observeSwitchStream",
                    "message" to "stream url is empty",
                ),
                OkLogLevel.WARNING,
            )
        }
    }

    /**
     * Unsubscribe from channel stream events.
     */
    private fun unsubscribeFromSwitchStream() {
        // The flag keeps the negation of unsubscribe's result, so it stays true if unsubscribe
        // reports failure. This runs before the scope is cancelled in onDestroy, so isActive is
        // still true there.
        if (isChannelSubscribed && coroutineScope.isActive) {
            isChannelSubscribed = !unsubscribeFromChannel.unsubscribe(
                channelName = nonPersistentSession.primaryChannel,
                listenerName = SUBSCRIPTION_CHAT_NAME,
            )
        }
    }

    /**
     * Invoke resuming after video stream failure with delay.
     */
    private fun videoStreamFailRetry() {
        // If the player has encountered an error,
        // attempt to retry playback after a delay.
        if (coroutineScope.isActive && streamState.canRetry) {
            // The delay runs in the cancellable scope, so a pending retry is dropped if onDestroy
            // cancels the scope during the wait.
            coroutineScope.launch {
                delay(streamState.errorRetryDelay)

                // Retry only while the player has not reached the ready(3) state.
                if (streamState.mode != Player.STATE_READY) {
                    // errorCount grows only when a retry actually fires. A player that reached
                    // READY during the delay is left alone, and reaching READY resets the counts.
                    streamState.errorCount++
                    streamPlayerWrapper.startPlayback()
                }
            }
        }
    }

    /**
     * Invoke resuming of the playback after a source HTTP error with delay.
     */
    private fun videoStreamNormalRetry() {
        // Handles HTTP source failures with their own counter, delay and limit, kept separate from
        // the generic error path.
        if (coroutineScope.isActive && streamState.canRecover) {
            coroutineScope.launch {
                delay(streamState.retryDelay)
                // Retry only while the player has not reached the ready(3) state.
                if (streamState.mode != Player.STATE_READY) {
                    // retryCount is incremented before startPlayback, so canRecover sees the
                    // attempt on the next error.
                    streamState.retryCount++
                    streamPlayerWrapper.startPlayback()
                }
            }
        }
    }

    /**
     * The order matters here. Unsubscribing needs an active scope, so it happens first. The socket
     * listener is removed under the same class-name key used in start(). Cancelling last makes
     * every isActive check false and aborts pending retries.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(): Unit {

        unsubscribeFromSwitchStream()
        socketConnectionManager
            .removeListener(VideoStreamManager::class.java.simpleName, nonPersistentSession.secondaryBackend)
        coroutineScope.cancel()
    }

    /**
     * The started flag stays true after onDestroy, so a later call on the same instance registers
     * nothing.
     */
    fun start() {
        if (started.get())
            return
        started.set(true)

        socketConnectionManager.addListener(
            VideoStreamManager::class.java.simpleName,
            nonPersistentSession.secondaryBackend,
            object : SocketConnectionListener {
                // Only CONNECTED triggers a subscription attempt. Other states and the canRetry
                // argument are ignored, and subscribeToChannelEvents skips the call if already
                // subscribed.
                override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                    if (coroutineScope.isActive) {
                        if (connectionState == SocketConnectionState.CONNECTED) {
                            subscribeToChannelEvents()
                        }
                    }
                }
            },
        )
    }

    private fun createPlayerListener(): Player.Listener {
        return object : Player.Listener {

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Every state is recorded so that delayed retry coroutines can check whether
                // STATE_READY was reached while they waited.
                streamState.mode = playbackState
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        // Reset the retry count when the playback ends.
                        streamState.resetRetryCount()
                    }
                    // Re-enables playWhenReady, which onPlayerError turned off, and clears both
                    // retry counters so a later failure starts with a fresh budget.
                    Player.STATE_READY -> {
                        streamPlayerWrapper.setPlayWhenReady(true)

                        // Reset the retry count when the playback is ready.
                        streamState.resetRetryCount()
                    }
                    else -> Unit
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // The cast gives access to the error type and sourceException, which decide the
                // retry path below.
                val playbackException = (error as ExoPlaybackException)

                // If the player has encountered an error attempt to retry playback after a delay.
                if (coroutineScope.isActive) {
                    // Auto-play is switched off until a retry brings the player back to READY,
                    // where it is turned on again.
                    streamPlayerWrapper.setPlayWhenReady(false)

                    // Source errors caused by HTTP failures use the normal retry, all others the fail retry.
                    if (playbackException.type == ExoPlaybackException.TYPE_SOURCE
                        && playbackException.sourceException is HttpDataSource.HttpDataSourceException
                    ) {
                        // For example, a TYPE_SOURCE error whose sourceException is an
                        // HttpDataSourceException takes this path. A renderer error, or a source
                        // error of another kind, takes the fail retry instead.
                        videoStreamNormalRetry()
                    } else {
                        videoStreamFailRetry()
                    }
                }
            }
        }
    }


    /**
     * The same listener name is passed to both subscribe and unsubscribe, so the unsubscribe
     * removes exactly the listener added here.
     */
    companion object {

        /**
         * Name of the socket event chat.
         */
        private const val SUBSCRIPTION_CHAT_NAME = "SwitchStream"
    }
}
