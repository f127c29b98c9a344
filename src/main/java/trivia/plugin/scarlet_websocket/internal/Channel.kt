/*
 * Manages one named room channel over a Scarlet websocket: it tracks the attach and detach state,
 * queues outgoing payloads and passes incoming messages to listeners. attach and detach set the
 * state, then call sendCommand. sendCommand sends EnterRoom or ExitRoom and starts a timeout. An
 * attach is sent again on each timeout until onMessage sees EnteredRoom. A detach finishes through
 * onDetached once its zero-length timeout runs. sendMessage emits payloads into a shared flow, and
 * the collector started in init sends them one at a time, after connection and, if
 * attachBeforeSend, after attach.
 */
package trivia.plugin.scarlet_websocket.internal

import com.google.gson.Gson
import com.tinder.scarlet.State
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.SocketChannelState
import trivia.library.websocket_connection.dto.EnterRoom
import trivia.library.websocket_connection.dto.ExitRoom
import trivia.library.websocket_connection.dto.RoomChannel
import trivia.library.websocket_connection.dto.RoomSendModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.SocketPublishPayload
import trivia.plugin.scarlet_websocket.service.SocketInteraction

internal class Channel(
    val name: String,
    private val attachBeforeSend: Boolean,
    private val coroutineScope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
    private val logger: OKLogger,
    private val socketInteraction: SocketInteraction,
    private val isConnected: () -> Boolean,
    private val connectionState: () -> State,
) {
    /**
     * Window for the EnteredRoom confirmation; after 10 s without it, the attach command is sent
     * again.
     */
    private val timeoutMs   = 10000L
    /**
     * Moved between states by attach, detach, onMessage and onDetached from several coroutines;
     * sendCommand and the send queue read it to decide whether to proceed.
     */
    var state       = AtomicReference(SocketChannelState.INITIALIZED)
        private set
    /**
     * Keyed by event name, with "*" for wildcard listeners; the CopyOnWriteArrayList values let
     * onMessage iterate while subscribe or unsubscribe change a list.
     */
    private val listeners   = ConcurrentHashMap<String, MutableList<(SocketMessage) -> Unit>>()
    private val timeoutJobs = ConcurrentHashMap<ChannelCommand, Job>()
    /**
     * True while a command waits on its timeout; sendCommand skips a command marked here, so
     * repeated attach triggers do not stack EnterRoom sends.
     */
    private val timeoutActive = ConcurrentHashMap<ChannelCommand, Boolean>()
    /**
     * The unbounded extra buffer lets tryEmit in sendMessage buffer payloads while the collector
     * waits for the connection.
     */
    private val messageFlow = MutableSharedFlow<SocketPublishPayload>(
        replay = 0,
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    init {
        startMessageQueue()
    }

    fun attach() {
        // Repeated subscribe calls do not send EnterRoom twice.
        if (state.get() == SocketChannelState.ATTACHED ||
            state.get() == SocketChannelState.ATTACHING
        ) return
        state.set(SocketChannelState.ATTACHING)
        sendCommand(ChannelCommand.Attach)
    }

    fun detach() {
        // Only an attaching or attached channel can detach; INITIALIZED, DETACHING and DETACHED
        // return unchanged.
        if (state.get() != SocketChannelState.ATTACHING &&
            state.get() != SocketChannelState.ATTACHED
        ) return
        // Must come before sendCommand, which refuses Detach unless the state is already
        // DETACHING.
        state.set(SocketChannelState.DETACHING)
        sendCommand(ChannelCommand.Detach)
    }

    fun onConnectionChanged(isConnected: Boolean) {
        // sendCommand drops commands while disconnected, so a channel still mid-transition resends
        // its command when the socket comes back.
        if (isConnected) {
            if (state.get() == SocketChannelState.ATTACHING) {
                sendCommand(ChannelCommand.Attach)
            } else if (state.get() == SocketChannelState.DETACHING) {
                sendCommand(ChannelCommand.Detach)
            }
        }
    }

    suspend fun onMessage(message: SocketMessage) = withContext(dispatcherProvider.io()) {
        // The room confirmation completes a pending attach
        if (message.name == RoomChannel.EnteredRoom.name) {
            logger.logEventMessage("socket_scarlet", "(${name}): Attached",OkLogLevel.INFO)
            // Cancels the Attach timeout and also any Detach timeout, so no resend or detach
            // completion fires afterwards.
            cancelPreviousTimeout(ChannelCommand.Attach)
            state.set(SocketChannelState.ATTACHED)
            return@withContext
        }

        logger.logEventMessage("socket_scarlet", "--> [${message.name}]",OkLogLevel.DEBUG)
        // Listeners for the exact name come first, then the wildcard ones; message.name must be
        // non-null here.
        val nameListeners = listeners[message.name!!].orEmpty() + listeners["*"].orEmpty()
        if (nameListeners.isNullOrEmpty()) {
            logger.logEventMessage("socket_scarlet", "(${name}): No Listeners for ${message.name!!}",OkLogLevel.WARNING)
            return@withContext
        }
        nameListeners.forEach { it.invoke(message) }
    }

    private fun startMessageQueue() {
        // Collecting one payload at a time keeps them in emit order; an exception escaping onEach
        // is logged by catch, and the collection then ends.
        messageFlow
            .onEach { payload ->
                if (state.get() == SocketChannelState.DETACHED) return@onEach
                // Hold the payload until the socket is connected (and attached, if required)
                while (!isConnected() || (attachBeforeSend && state.get() != SocketChannelState.ATTACHED)) {
                    // Polls every 500 ms; if the channel becomes DETACHED meanwhile, the payload
                    // is dropped.
                    delay(500)
                    if (state.get() == SocketChannelState.DETACHED) return@onEach
                }

                // Up to 5 tries with 2 s between them; after five failures, about 10 s, the
                // payload is dropped with only warnings logged.
                var attempts = 0
                var success = false
                while (!success && attempts < 5) {
                    attempts++
                    try {
                        socketInteraction.send(payload.data)
                        logger.logEventMessage("socket_scarlet", "(${name}): Sent: ${payload.data}",OkLogLevel.INFO)
                        success = true
                    } catch (e: Throwable) {
                        logger.logEventMessage("socket_scarlet", "(${name}): Send Fail: ${payload.data}",OkLogLevel.WARNING)
                        delay(2000)
                    }
                    // Checked after each try, so a detach during retries stops further attempts on
                    // this payload.
                    if (state.get() == SocketChannelState.DETACHED) return@onEach
                }
            }
            .catch { e -> logger.logEventMessage("socket_scarlet", "(${name}): processMessageQueue: ${describeThrowable(e)}",OkLogLevel.ERROR) }
            .launchIn(coroutineScope)
    }

    private fun sendCommand(command: ChannelCommand, delayMs: Long = 0L) {
        // A Detach retry that fires after a new attach has changed the state is discarded here.
        if (command == ChannelCommand.Detach && state.get() != SocketChannelState.DETACHING) {
            logger.logEventMessage("socket_scarlet", "sendCommand($name):${command.label}, but state is ${state.get()}",OkLogLevel.WARNING)
            return
        }

        coroutineScope.launch {
            if (delayMs > 0) delay(delayMs)
            // Dropped while disconnected; onConnectionChanged resends it on reconnect.
            if (!isConnected()) return@launch
            // A command already waiting for its timeout is not sent again
            if (timeoutActive[command] == true) return@launch

            logger.logEventMessage("socket_scarlet", "sendCommand($name):${command.label}",OkLogLevel.INFO)
            try {
                val model: RoomSendModel = when (command) {
                    ChannelCommand.Attach -> EnterRoom
                    ChannelCommand.Detach -> ExitRoom
                }
                socketInteraction.send(model)
            } catch (e: Throwable) {
                logger.logEventMessage("socket_scarlet", "sendCommand($name):${command.label}: ${describeThrowable(e)}",OkLogLevel.ERROR)
                // Retries in a new coroutine after 3 s, and that run goes through the same checks
                // again, so retrying continues until a send succeeds or the socket is
                // disconnected.
                sendCommand(command, 3000L)
                return@launch
            }

            // Attach is retried if no confirmation arrives in time; detach completes right away
            val timeout = if (command != ChannelCommand.Detach) timeoutMs else 0L
            // With Detach the timeout is 0, so onDetached runs just after ExitRoom is sent. With
            // Attach, the resend happens after 10000 ms only if still not ATTACHED, and
            // timeoutActive was cleared just before, so the resend is not skipped.
            startTimeout(command, timeout) {
                when (command) {
                    ChannelCommand.Attach -> if (state.get() != SocketChannelState.ATTACHED) sendCommand(command)
                    ChannelCommand.Detach -> onDetached()
                }
            }
        }
    }

    /**
     * Synchronized on the channel instance so that starting and cancelling timeouts do not
     * interleave their map updates.
     */
    @Synchronized
    private fun startTimeout(command: ChannelCommand, timeoutMs: Long, afterTimeout: () -> Unit) {
        logger.logEventMessage("socket_scarlet", "startTimeout($name):${command.label}",OkLogLevel.INFO)
        cancelPreviousTimeout(command)
        // Set before the job launches, so sendCommand calls arriving during the wait see it.
        timeoutActive[command] = true
        timeoutJobs[command] = coroutineScope.launch {
            delay(timeoutMs)
            timeoutActive[command] = false
            afterTimeout.invoke()
        }
    }

    @Synchronized
    private fun cancelPreviousTimeout(command: ChannelCommand) {
        logger.logEventMessage("socket_scarlet", "cancelPreviousTimeout($name):${command.label}",OkLogLevel.INFO)

        // Attach and detach cancel each other's pending timeouts
        if (command == ChannelCommand.Attach || command == ChannelCommand.Detach) {
            timeoutJobs[ChannelCommand.Attach]?.cancel()
            timeoutActive[ChannelCommand.Attach] = false

            timeoutJobs[ChannelCommand.Detach]?.cancel()
            timeoutActive[ChannelCommand.Detach] = false
        } else {
            timeoutJobs[command]?.cancel()
            timeoutActive[command] = false
        }
    }

    private fun onDetached() {
        logger.logEventMessage("socket_scarlet", "onDetached($name)",OkLogLevel.INFO)
        // Listeners are cleared, so callers have to subscribe again after a detach.
        state.set(SocketChannelState.DETACHED)
        listeners.clear()
        // Only the map entries are dropped here; the Detach job that runs this method has already
        // cleared its own active flag.
        timeoutJobs.clear()
        timeoutActive.clear()
        messageFlow.resetReplayCache()
    }

    /**
     * With queueIfFail false, it returns false at once if disconnected, or if not attached when
     * attach is required, starting an attach in that case. Otherwise it queues every payload and
     * returns true even though sending may come later.
     */
    fun sendMessage(payloads: List<SocketPublishPayload>, queueIfFail: Boolean): Boolean {
        if (!queueIfFail) {
            if (!isConnected()) {
                logger.logEventMessage("socket_scarlet", "(${name}): sendMessage Fail, Not Connected",OkLogLevel.WARNING)
                return false
            }

            if (attachBeforeSend && state.get() != SocketChannelState.ATTACHED) {
                logger.logEventMessage("socket_scarlet", "(${name}): sendMessage Fail, Not Attached (attachBeforeSend:$attachBeforeSend)",OkLogLevel.WARNING)
                attach()
                return false
            }
        }
        if (attachBeforeSend && state.get() != SocketChannelState.ATTACHED) {
            attach()
        }
        // Payloads enter the flow in list order and the collector sends them in that order.
        payloads.forEach { messageFlow.tryEmit(it) }
        return true
    }

    fun subscribe(
        eventNames: Array<String>?,
        messageListener: (SocketMessage) -> Unit,
        channelStateListener: ((SocketChannelState, Boolean) -> Unit)?
    ): Boolean {
        // Rejected while the socket is disconnecting, disconnected or destroyed, or when it is not
        // connected and this channel is not already attached. For example, Connecting with the
        // channel ATTACHED is accepted.
        if (connectionState() is State.Disconnecting || connectionState() is State.Disconnected || connectionState() is State.Destroyed ||
            (connectionState() !is State.Connected && state.get() != SocketChannelState.ATTACHED)
        ) return false

        logger.logEventMessage("socket_scarlet", "subscribeToChannel($name)",OkLogLevel.INFO)

        if (eventNames != null) {
            eventNames.forEach { eventName ->
                listeners.computeIfAbsent(eventName) { CopyOnWriteArrayList<(SocketMessage) -> Unit>() }.add(messageListener)
            }
        } else {
            // Without event names the listener is registered under the wildcard key
            listeners.computeIfAbsent("*") { CopyOnWriteArrayList<(SocketMessage) -> Unit>() }.add(messageListener)
        }

        // Attaches after the listener is registered; if already attaching or attached this does
        // nothing.
        attach()
        return true
    }

    fun unsubscribe(listenerToRemove: (SocketMessage) -> Unit) {
        logger.logEventMessage("socket_scarlet", "unsubscribeListenerFromChannel($name)",OkLogLevel.INFO)
        // Removes the listener from every event list, wildcard included; lists left empty stay in
        // the map.
        listeners.values.forEach { listenerList ->
            listenerList.remove(listenerToRemove)
        }
    }
}
