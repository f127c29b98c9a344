/*
 * Manages one Scarlet websocket for a contest. connect() subscribes to Scarlet's connection
 * states, keeps shared flags current and maps each state to a SocketConnectionState for an
 * optional listener, counting retries along the way. Received text frames are parsed into
 * SocketMessage and handed to the channel whose name equals contestId. Channels are created lazily
 * under per-name locks and read the manager's live connection flags through lambdas. connect()
 * must come before reconnect(); disconnect() detaches channels and destroys the lifecycle; close()
 * cancels the shared scope, ending every job launched here and in channels.
 */
package trivia.plugin.scarlet_websocket.internal

import com.google.gson.Gson
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Message
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.model.SocketMessage
import trivia.plugin.scarlet_websocket.service.SocketInteraction

/**
 * The scope owns every coroutine launched here and is also handed to each Channel; contestId
 * selects the only channel that receives inbound messages.
 */
internal class SocketManager(
    private val contestId: String,
    private val scope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val lifecycleRegistry: LifecycleRegistry,
    private val socketInteraction: SocketInteraction,
    private val gson: Gson
) {

    private val tag = "socket_scarlet"
    private var notifyJob: Job? = null
    private var statesJob: Job? = null
    /**
     * Counted in Connecting states since the last Connected: with 20, the 20th consecutive
     * Connecting gives up instead of reporting CONNECTING.
     */
    private val maxRetry = 20
    private val reconnectDelayMs = 2000L
    /**
     * Set by connect() and cleared by disconnect(); it blocks a second connect and tells the
     * WaitingToRetry branch whether a connection is still wanted.
     */
    private val connectRequested = AtomicBoolean(false)
    /**
     * Latest state seen from Scarlet; starting at Destroyed makes reconnect() refuse until a real
     * state has arrived.
     */
    private val connectionState = AtomicReference<State>(State.Destroyed)
    private val observingMessages = AtomicBoolean(false)
    /**
     * True only while the latest state is Connected; channels read it through their isConnected
     * lambda.
     */
    private val connected = AtomicBoolean(false)
    private var retryCount = AtomicInteger(0)

    /**
     * One lock per channel name, so creating different channels never waits on each other; entries
     * are never removed.
     */
    private val channelLocks = ConcurrentHashMap<String, Lock>()
    private val channels = ConcurrentHashMap<String, Channel>()


    suspend fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Returns at once if already connected or requested, so a later call's listener is ignored and
     * the first listener keeps receiving states.
     */
    fun connect(listener: ((SocketConnectionState) -> Unit)? = null) {
        if (connected.get() || connectRequested.get()) return
        connectRequested.set(true)
        // A fresh connect gets the full maxRetry budget even if an earlier session was close to
        // the limit.
        retryCount.set(0)
        logger.logEventMessage(tag, "connect", OkLogLevel.INFO)
        observeReceivedMessages()

        //Handle Scarlet Connection
        // Scarlet replays no state to a late subscriber: the stream is subscribed here, before the
        // lifecycle starts below, and its states are handled on the scope's dispatcher.
        statesJob?.cancel()
        // The first onEach updates shared state for every emission; catch logs and ends the stream
        // on an upstream or first-stage error, so the listener stage after it stops too.
        statesJob = socketInteraction.states().flowOn(Dispatchers.Unconfined).onEach { state ->
            connectionState.set(state)
            logger.logEventMessage(
                tag, "ConnectionState:${getStateName(state)}", OkLogLevel.DEBUG
            )
            connected.set(state is State.Connected)
            // Runs on every state, not only Connected, so channels also learn when the link drops.
            notifyChannelsConnected()
        }.catch { cause ->
            logger.logEventMessage(
                tag, "observeConnectionEvents(): ${cause.describe()}",
                OkLogLevel.ERROR
            )
        }.onEach { state ->
            when (state) {
                is State.Connecting -> {
                    // Example: after 19 Connecting states without a Connected, incrementAndGet
                    // returns 19 and CONNECTING is reported; the next returns 20, so FAILED is
                    // reported and the manager disconnects.
                    if (retryCount.incrementAndGet() >= maxRetry) {
                        logger.logEventMessage(
                            tag, "MaxRetry reached internally. Disconnect!",
                            OkLogLevel.WARNING
                        )
                        listener?.invoke(SocketConnectionState.FAILED)
                        // The states job is not cancelled here, so states Scarlet emits after the
                        // lifecycle is destroyed still reach the listener.
                        disconnect()

                    } else {
                        listener?.invoke(SocketConnectionState.CONNECTING)
                    }
                }

                is State.Connected -> {
                    retryCount.set(0)
                    listener?.invoke(SocketConnectionState.CONNECTED)
                }

                is State.Disconnected -> {
                    listener?.invoke(SocketConnectionState.DISCONNECTED)
                }

                is State.Disconnecting -> {
                    listener?.invoke(SocketConnectionState.CLOSING)
                }

                is State.WaitingToRetry -> {
                    listener?.invoke(SocketConnectionState.DISCONNECTED)
                    // Scarlet still retrying after disconnect() means no connection is wanted, so
                    // the lifecycle is destroyed again to stop it.
                    if (!connectRequested.get()) {
                        lifecycleRegistry.onNext(Lifecycle.State.Destroyed)
                    }
                }

                is State.Destroyed -> {
                    listener?.invoke(SocketConnectionState.CLOSED)
                }
            }
        }.let { states -> scope.launch(start = CoroutineStart.UNDISPATCHED) { states.collect() } }

        listener?.invoke(SocketConnectionState.INITIALIZED)
        // Starting the lifecycle is what makes Scarlet open the socket; the states collector is
        // already running at this point.
        lifecycleRegistry.onNext(Lifecycle.State.Started)

    }

    /**
     * No-op unless connect() was requested; channels are detached before the lifecycle is
     * destroyed, while the message observer keeps running.
     */
    fun disconnect() {
        if (!connectRequested.get()) return
        connectRequested.set(false)
        channels.values.forEach { c -> c.detach() }
        logger.logEventMessage(tag, "disconnect", OkLogLevel.INFO)

        lifecycleRegistry.onNext(Lifecycle.State.Destroyed)
    }

    /**
     * Runs at most once per manager, since the flag is never cleared.
     */
    private fun observeReceivedMessages() {
        //Prevent observing more than once
        if (observingMessages.get()) return
        observingMessages.set(true)

        logger.logEventMessage(tag, "observeReceivedMessages", OkLogLevel.INFO)

        // Collection and delivery run on the IO dispatcher, while filtering and parsing are moved
        // to the default dispatcher by flowOn.
        scope.launch(dispatcherProvider.io()) {
            socketInteraction.events().catch { cause ->
                logger.logEventMessage(
                    tag, "observeMessages(): ${cause.describe()}",
                    OkLogLevel.ERROR
                )
            }.filter {
                // Only received messages pass; open, close and failure events are dropped here.
                it is WebSocket.Event.OnMessageReceived
            }.buffer(50, BufferOverflow.SUSPEND).mapNotNull { event ->
                val message = (event as WebSocket.Event.OnMessageReceived).message
                // A non-text frame fails the cast and becomes null, so it is logged and dropped
                // like a blank payload.
                val payload = runCatching {
                    (message as Message.Text).value
                }.getOrNull()

                if (payload.isNullOrBlank()) {
                    logger.logEventMessage(
                        tag, "Received NullOrEmpty Message: $payload",
                        OkLogLevel.ERROR
                    )
                    return@mapNotNull null
                }

                val socketMessage = runCatching {
                    // The !! turns a null result from Gson into a failure, so it is logged and
                    // dropped like a parse error.
                    gson.fromJson(payload, SocketMessage::class.java)!!
                }.onFailure { e ->
                    logger.logEventMessage(
                        tag,
                        "Received Message Deserialize: $payload: ${e.describe()}",
                        OkLogLevel.ERROR
                    )
                }.getOrElse { return@mapNotNull null }

                // A message without a name cannot be routed by name and is dropped.
                if (socketMessage.name.isNullOrBlank()) {
                    logger.logEventMessage(
                        tag, "Received Message Name Empty: $payload",
                        OkLogLevel.ERROR
                    )
                    return@mapNotNull null
                }
                // Valid messages go only to the channel named contestId, whatever their own name;
                // if that channel has not been created yet they are lost.
                socketMessage
            }.flowOn(dispatcherProvider.default()).collect { socketMessage ->
                channels[contestId]?.onMessage(socketMessage)
            }
        }
    }

    private fun notifyChannelsConnected() {
        // Cancelling the previous pass keeps a slower, older pass from pushing a stale value after
        // a newer one.
        notifyJob?.cancel()
        notifyJob = scope.launch(dispatcherProvider.io()) {
            channels.values.forEach { c ->
                if (!isActive) return@launch
                // The flag is read per channel at call time, so a channel sees the newest value
                // even if the state changed mid-loop.
                c.onConnectionChanged(connected.get())
            }
        }
    }

    fun reconnect() {
        // Refused before connect(), after disconnect(), or while the last state is Destroyed;
        // otherwise Started is sent to the lifecycle again.
        if (!connectRequested.get() || connectionState.get() is State.Destroyed) {
            logger.logEventMessage(
                tag, "reconnect called but !initialized:${!connectRequested.get()} || connectionState:${
                    getStateName(
                        this.connectionState.get()
                    )
                }",
                OkLogLevel.WARNING
            )
            return
        }
        logger.logEventMessage(tag, "reconnect", OkLogLevel.INFO)


        lifecycleRegistry.onNext(Lifecycle.State.Started)
    }

    fun close() {
        logger.logEventMessage(tag, "close", OkLogLevel.INFO)
        // Cancels the scope shared with every Channel, ending the states, message and notify jobs
        // along with channel coroutines.
        scope.cancel()
    }

    /**
     * Used only to build log text.
     */
    private fun getStateName(state: State): String {
        return when (state) {
            is State.Connected -> {
                "Connected"
            }

            is State.Connecting -> {
                "Connecting"
            }

            is State.Disconnected -> {
                "Disconnected"
            }

            is State.Disconnecting -> {
                "Disconnecting"
            }

            is State.WaitingToRetry -> {
                "WaitingToRetry"
            }

            is State.Destroyed -> {
                "Destroyed"
            }
        }
    }

    /**
     * Returns the existing channel unchanged, so attachBeforeSend only matters on creation; null
     * comes back only when the channel is absent and createIfNotExist is false.
     */
    fun getOrCreateChannel(
        name: String, createIfNotExist: Boolean = true, attachBeforeSend: Boolean = true
    ): Channel? {
        var localLock: Lock?

        synchronized(this) {
            // The monitor makes fetch-or-create of the lock atomic, so concurrent callers for one
            // name always share a single lock.
            localLock = channelLocks[name] ?: ReentrantLock()
            channelLocks[name] = localLock as Lock
        }

        // The per-name lock serialises check-then-create, so concurrent calls for one name build
        // only one Channel.
        localLock?.lock()

        try {
            var created = channels[name]

            if (created == null) {
                if (createIfNotExist) {
                    logger.logEventMessage(
                        tag,
                        "Creating Channel(${name})", OkLogLevel.INFO
                    )

                    // Connection status is passed as lambdas, so the channel reads live values
                    // rather than a snapshot taken at creation.
                    created = Channel(name = name,
                        attachBeforeSend = attachBeforeSend,
                        coroutineScope = scope,
                        dispatcherProvider = dispatcherProvider,
                        gson = gson,
                        logger = logger,
                        socketInteraction = socketInteraction,

                        isConnected = { connected.get() },

                        connectionState = {
                            connectionState.get()
                        })

                    channels[name] = created
                }
            }
            return created

        } finally {
            // Released in finally, so a throwing Channel constructor does not leave the name
            // locked.
            localLock?.unlock()
        }

    }
}
