/*
 * Connects a contest's chat to the realtime socket and exposes incoming chat messages as a flow.
 * After start() registers a connection listener, a CONNECTED state while in the foreground
 * subscribes to the chat channel, and each raw socket message goes into a buffered shared flow.
 * chatFlow deserializes those messages and fills in avatar, ownership, index and mute data. The
 * foreground setter and the listener both drive subscription, while sendMessage sends on the IO
 * dispatcher and reshapes validation errors. onDestroy unsubscribes before cancelling the scope,
 * because every subscription step is skipped once the scope is inactive.
 */
package trivia.ui_adapter.contest.chat

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.error.NoBeanDefFoundException
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.chat.domain.SendChatMessage
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.StringResource
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.MessageChannelEvent
import trivia.library.websocket_connection.dto.ReceiveMessageModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.block_user.UserBlockManager
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.getTagLabel

class ChatManager(
    private val diScopeId: String,
    private val context: Context,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val deserializeEventModel: DeserializeEventModel,
) : KoinComponent, LifecycleObserver, UIResultStateMapper {

    private val tag = "ChatManager"

    // region general

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribeFromChatChannel()
        socketConnectionManager.removeListener(tag, contestSession.presenceBackend)
        // After this, coroutineScope.isActive is false, so later foreground changes and socket
        // callbacks do nothing.
        coroutineScope.cancel()
    }

    /**
     * Contest scope looked up by [diScopeId], created if missing.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    /**
     * Resolved lazily from the contest scope on first use, as are the other injected members
     * below.
     */
    private val contestSession: NonPersistentContestSession by diScope.inject()

    private val sendChatMessage: SendChatMessage by diScope.inject {
        // A lambda is passed, so chatChannel is read each time the lambda runs rather than copied
        // now.
        parametersOf({ contestSession.chatChannel })
    }
    private val socketConnectionManager: SocketConnectionManager by diScope.inject {
        parametersOf(diScopeId)
    }
    private val userBlockManager: UserBlockManager by diScope.inject {
        parametersOf(diScopeId, context)
    }
    private val _subscribeToChannel: SubscribeToChannel by diScope.inject {
        parametersOf(contestSession.presenceBackend)
    }
    private val _unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject {
        parametersOf(contestSession.presenceBackend)
    }

    /**
     * Going to the background unsubscribes at once, and coming back subscribes only if the socket
     * is already CONNECTED.
     */
    var foreground: Boolean = true
        set(value) {
            field = value
            syncSubscription()
        }

    // endregion

    fun start() {
        // Once started is set, a later call returns here and registers no second listener.
        if (started.get()) return
        started.set(true)
        socketConnectionManager.addListener(tag, contestSession.presenceBackend, object : SocketConnectionListener {
            override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                when {
                    // The state is stored even in the background, but isConnected also needs
                    // foreground, so a background CONNECTED subscribes nothing until foreground
                    // turns true.
                    coroutineScope.isActive -> {
                        this@ChatManager.connectionState = connectionState
                        if (isConnected()) {
                            subscribeToChannel()
                        }
                    }
                }
            }
        })
    }

    /**
     * Background takes precedence over connection. If the app is in the foreground but not yet
     * connected, nothing happens here, and the listener from start() subscribes once CONNECTED
     * arrives.
     */
    private fun syncSubscription() {
        when {
            coroutineScope.isActive -> {
                when {
                    !foreground -> {
                        unsubscribeFromChatChannel()
                    }

                    isConnected() -> {
                        subscribeToChannel()
                    }
                }
            }
        }
    }

    /**
     * Example: CONNECTED with foreground false gives false, and INITIALIZED with foreground true
     * also gives false.
     */
    private fun isConnected(): Boolean = connectionState == SocketConnectionState.CONNECTED && foreground

    // region subscription
    private var connectionState = SocketConnectionState.INITIALIZED
    /**
     * Stops a second subscribe on repeated CONNECTED callbacks, and lets unsubscribe skip the call
     * when nothing is subscribed.
     */
    private var isChatSubscribed: Boolean = false

    private fun subscribeToChannel() {
        if (!isChatSubscribed && coroutineScope.isActive) {
            // tryEmit never suspends the socket callback. Because replay is 0, messages that
            // arrive while nobody collects chatFlow are not kept.
            val listener: (SocketMessage) -> Unit = { message ->
                incomingMessages.tryEmit(message)
            }
            // Listens only for ReceiveMessage events under this tag. A false result leaves the
            // flag false, so the next CONNECTED callback or foreground change tries again.
            isChatSubscribed = _subscribeToChannel.subscribe(contestSession.subscribeChannel, tag, arrayOf(MessageChannelEvent.ReceiveMessage.name), listener, null)
            if (!isChatSubscribed) {
                logger.logEvent("contest_chat", mapOf("caller" to "subscribeToChatChannel", "message" to "isChatSubscribed = $isChatSubscribed"), OkLogLevel.WARNING)
            }
        }
    }

    private fun unsubscribeFromChatChannel() {
        if (isChatSubscribed && coroutineScope.isActive) {
            try {
                // The flag clears only when unsubscribe reports success, so a false result keeps
                // it set, and a later call will attempt the unsubscribe again.
                isChatSubscribed = !_unsubscribeFromChannel.unsubscribe(contestSession.subscribeChannel, tag)
            } catch (ex: NoBeanDefFoundException) {
                // the unsubscribe dependency is no longer available; nothing to do
            }
        }
    }

    // endregion

    // region messages

    private val started = AtomicBoolean(false)

    /**
     * Holds up to 100 messages for slow collectors. Beyond that the oldest are dropped, so
     * emitting never fails.
     */
    private val incomingMessages = MutableSharedFlow<SocketMessage>(replay = 0, extraBufferCapacity = 100, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Starts at 0 and is passed to SendChatMessage on each send. It moves forward only when the
     * send succeeds with data true.
     */
    private var lastSentTime: Long = 0

    /**
     * Main dispatcher plus SupervisorJob. The subscription methods and listener use its active
     * state as the check for whether the manager is still alive.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(dispatcherProvider.main() + SupervisorJob())
    }

    suspend fun sendMessage(message: String, handleError: (PostSendMessageErrorOption) -> Unit): UIResultState<Boolean> {
        return withContext(dispatcherProvider.io()) {
            when {
                // Only the socket state is checked here, not foreground. When disconnected, the
                // method returns Success(false) without sending or calling handleError.
                connectionState != SocketConnectionState.CONNECTED -> UIResultState.Success(false)
                else -> {
                    val chatOutcome = sendChatMessage(message, lastSentTime)
                    if (chatOutcome is Outcome.Success<Boolean> && chatOutcome.data) {
                        lastSentTime = System.currentTimeMillis()
                    } else {
                        logger.logEvent("contest_chat", mapOf("caller" to "sendMessage", "data" to "message: $message", "message" to "success = false"), OkLogLevel.WARNING)
                    }
                    chatOutcome.toUIResultState { failure ->
                        var shown = failure
                        // Only ChatMessage-tagged outcomes change. For example, types
                        // [ActionBlocked, X] become [Custom(chat_block_ae), X], while other tags
                        // and other failure kinds pass through unchanged.
                        if (failure is FailureType.Validation) {
                            // outcomes concerning the chat message
                            shown = FailureType.Validation(failure.invalidOutcomes.map { outcome ->
                                if (outcome.tag != ValidationTag.ChatMessage) outcome
                                else outcome.copy(errorTypes = outcome.validationTypes.map {
                                    // show a better error message if the action is blocked
                                    if (it is ValidationType.ActionBlocked) {
                                        ValidationType.Custom(StringResource(R.string.chat_block_ae))
                                    } else it
                                })
                            })
                        }
                        // The render option is both returned as the mapped error and passed to
                        // handleError.
                        shown.render(handleError)
                    }
                }
            }
        }
    }

    /** The failure's render option, handed to [handleError] too. */
    private fun FailureType.render(handleError: (PostSendMessageErrorOption) -> Unit): ErrorRenderOption =
        mapToErrorRenderOption(this, { tag -> context.getTagLabel(tag) }).also(handleError)

    /**
     * Produces uids 1, 2, 3… for each manager. Each collector runs the map chain separately, so
     * two collectors give the same message different uids.
     */
    private val messageIndex = AtomicLong()

    /**
     * A raw message that deserializes to null is filtered out before the enrichment step.
     */
    val chatFlow = incomingMessages.asSharedFlow()
        .map { rawMessage ->
            deserializeEventModel.deserialize(rawMessage, MessageChannelEvent.ReceiveMessage.name, ReceiveMessageModel::class.java)
        }
        .filterNotNull()
        .map { receiveMessageModel ->
            receiveMessageModel.apply {
                avatar = avatarHelper.getAvatarUrl(this.userName, AvatarSize.Small)
                // Names are compared without regard to case, so "Alice" sent by the user "alice"
                // is marked isMe.
                isMe = contestSession.myProfile.userName.equals(userName, ignoreCase = true)
                uid = messageIndex.incrementAndGet()
                // The mute status is read when the message arrives, so muting a user later does
                // not change messages already emitted.
                muted = userBlockManager.isUserMuted(userName)
            }
        }
        .catch {
            // After logging, catch completes the flow for that collector, so it receives no
            // further chat messages.
            logger.logEventMessage("contest_chat", it.stackTraceToString(), OkLogLevel.ERROR)
            logger.logException(it)
        }
        .flowOn(dispatcherProvider.io())

    // endregion

}
