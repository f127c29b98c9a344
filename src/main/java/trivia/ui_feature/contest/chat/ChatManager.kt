/*
 * Runs the chat for one contest. It subscribes to the chat socket channel only while the
 * connection is CONNECTED and chat is enabled, and queues incoming socket messages in a bounded
 * channel. A consumer coroutine deserializes each message, adds avatar, ownership, id and mute
 * data, and hands it to the current listener on the main dispatcher. Mute and unmute calls update
 * a shared synchronized set and post one-shot events. Collaborators come lazily from a Koin scope
 * keyed by diScopeId, and onDestroy tears everything down.
 */
package trivia.ui_feature.contest.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent

import avatar.AvatarHelper
import avatar.AvatarSize

import chat.ChatMessageSender
import chat.GetMutedUsers
import chat.MuteUser
import chat.UnmuteUser

import connection.ConnectionState

import dispatchers.DispatcherProvider

import errors.ErrorField
import errors.ValidationError

import event.DeserializeEventModel

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import listener.ChatMessageListener

import livedata.SingleLiveEvent

import logging.LogType
import logging.Logger

import model.ChatMessageModel
import model.SocketEvent

import mute.ExpireDate

import network.ApiResult
import network.Failure

import observer.ConnectionObserver

import org.koin.core.component.KoinComponent
import org.koin.core.error.NoBeanDefFoundException
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

import repository.ChatRepository

import socket.SocketMessage

import subscription.ChannelSubscriber
import subscription.ChannelUnsubscriber

import text.ResourceText

import tracking.Tracker

import trivia.ui_feature.contest.R
import trivia.ui_feature.contest.connection.SocketConnectionManager

import uierror.ErrorMapper
import uierror.UiResult

/**
 * As a LifecycleObserver, it needs observeConnectionState to be called before any subscription can
 * happen, since that is what feeds connection states in.
 */
class ChatManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val tracker: Tracker,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val _getMutedUsers: GetMutedUsers,
    private val _unmuteUser: UnmuteUser,
    private val _muteUser: MuteUser,
    private val deserializeEventModel: DeserializeEventModel,
) : KoinComponent,
    ErrorMapper,
    LifecycleObserver {

    /**
     * Holds the boolean returned by subscribe and unsubscribe, and keeps a second subscribe or an
     * unneeded unsubscribe from reaching the socket.
     */
    private var isSubscribed = false
    private var messageListener: ChatMessageListener? = null

    /**
     * Stays 0 until the first successful send, and is passed to the sender with every message.
     */
    private var lastMessageTime = 0L

    /**
     * SupervisorJob lets a failing child, such as a mute call, fail without cancelling the
     * consumer loop. It is created on first access, which is the consumer launch in init.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(dispatcherProvider.default() + SupervisorJob())
    }

    /**
     * getOrCreateScope returns the existing scope for the same id, so managers built with one
     * diScopeId share these injected objects.
     */
    private val koinScope: Scope by lazy {
        getKoin().getOrCreateScope(
            diScopeId,
            named("contest"),
        )
    }

    private val chatRepository: ChatRepository by koinScope.inject()
    /**
     * Passes a lambda instead of the value, so the endpoint is read from the repository each time
     * the sender invokes it.
     */
    private val messageSender: ChatMessageSender by koinScope.inject { parametersOf({ chatRepository.messageEndpoint }) }
    private val socketConnectionManager: SocketConnectionManager by koinScope.inject { parametersOf(diScopeId) }
    /**
     * socketUrl is read once, when this property is first used.
     */
    private val socketSubscriber: ChannelSubscriber by koinScope.inject { parametersOf(chatRepository.socketUrl) }
    private val socketUnsubscriber: ChannelUnsubscriber by koinScope.inject { parametersOf(chatRepository.socketUrl) }

    private val tag = "ChatManager"

    /**
     * Capacity 100: trySend fails once 100 messages are waiting, so further messages are dropped
     * until the consumer catches up.
     */
    private var messageChannel: Channel<SocketMessage> = Channel(100)

    // Turns incoming socket messages into chat models and hands them to the listener
    private fun createMessageConsumer(): Job = scope.launch(dispatcherProvider.io()) {
        for (message in messageChannel) {
            // Stops the loop once the channel is closed, which onDestroy causes through cancel.
            if (!coroutineContext.isActive || messageChannel.isClosedForSend) break
            // With no listener set, the message is still taken from the channel and is discarded.
            messageListener?.let { listener ->
                withContext(dispatcherProvider.io()) {
                    // A null result skips the message, so nothing reaches the listener.
                    deserializeEventModel.deserialize(
                        message,
                        SocketEvent.Chat.eventName,
                        ChatMessageModel::class.java,
                    )
                }?.also { model ->
                    model.avatarUrl = avatarHelper.getAvatarUrl(
                        model.username,
                        AvatarSize.Small,
                    )
                    // The comparison ignores case, so "Bob" from the server matches a local user
                    // "bob".
                    model.isOwnMessage = chatRepository.user.username.equals(
                        model.username,
                        true,
                    )
                    // Ids start at 1 and only increase over this manager's lifetime.
                    model.id = messageIdCounter.incrementAndGet()
                    // Mute state is checked when the message arrives. Muting later does not change
                    // models that were already delivered.
                    model.isMuted = isUserMuted(model.username)
                    withContext(dispatcherProvider.main()) {
                        listener.onMessage(model)
                    }
                }
            }
        }
    }

    /**
     * A failure is swallowed, so the muted set simply stays without the server's entries.
     */
    private fun getMutedUsers() {
        scope.launch {
            runCatching {
                mutedUserSet.addAll(_getMutedUsers.execute())
            }
        }
    }

    private var chatEnabled = true
    private var connectionState = ConnectionState.INITIALIZED
    /**
     * Properties start in the order they are declared. The init block below must stay after this
     * counter and mutedUserSet, because the code it launches uses them.
     */
    private val messageIdCounter = AtomicLong()

    private fun isReadyToSubscribe() =
        connectionState == ConnectionState.CONNECTED && chatEnabled

    fun getChatEnabled() = chatEnabled

    /**
     * Synchronized because the consumer reads it on the io dispatcher while mute coroutines write
     * to it on the default dispatcher.
     */
    private var mutedUserSet: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    /**
     * Exposed only through the read-only LiveData below, so outside code cannot post mute events.
     */
    private val muteEvents = SingleLiveEvent<String>()
    private val mutedUsersLiveData: LiveData<String> = muteEvents

    private val unmuteEvents = SingleLiveEvent<String>()
    private val unmutedUsersLiveData: LiveData<String> = unmuteEvents

    init {
        createMessageConsumer()
        getMutedUsers()
    }

    private fun subscribeToChatChannel() {
        // An inactive scope, meaning after onDestroy, blocks any new subscription.
        if (!isSubscribed && scope.isActive) {
            val subscriptionResult = socketSubscriber.subscribe(
                chatRepository.chatChannel,
                tag,
                arrayOf(SocketEvent.Chat.eventName),
                { message: SocketMessage ->
                    if (!messageChannel.isClosedForSend) {
                        // The result of trySend is ignored, so a full buffer drops the message
                        // without an error.
                        messageChannel.trySend(message)
                    }
                },
                null,
            )
            isSubscribed = subscriptionResult

            if (!isSubscribed) {
                logger.log(
                    "web_socket",
                    mapOf(
                        "caller" to "subscribeToChatChannel",
                        "message" to "isChatSubscribed = $isSubscribed",
                    ),
                    LogType.Error,
                )
            }
        }
    }

    private fun unsubscribeFromChatChannel() {
        if (isSubscribed && scope.isActive) {
            try {
                val unsubscriptionResult = socketUnsubscriber.unsubscribe(
                    chatRepository.chatChannel,
                    tag,
                )
                // A true result means the unsubscribe worked, so the flag clears. If the Koin
                // definition is missing, the exception is swallowed and the flag stays true.
                isSubscribed = !unsubscriptionResult
            } catch (_: NoBeanDefFoundException) {
            }
        }
    }

    fun isUserMuted(username: String) = mutedUserSet.contains(username)

    fun getMutedUsersLiveData() = mutedUsersLiveData

    fun getUnmutedUsersLiveData() = unmutedUsersLiveData

    fun getMessageListener() = messageListener

    /**
     * The local set and the event change only if the remote call does not throw. postValue is used
     * because this runs off the main thread.
     */
    fun muteUser(username: String, expireDate: ExpireDate) {
        scope.launch {
            runCatching {
                _muteUser.execute(username, expireDate)
            }.onSuccess {
                runCatching {
                    mutedUserSet.add(username)
                    muteEvents.postValue(username)
                }
            }
        }
    }

    fun observeConnectionState() {
        socketConnectionManager.registerObserver(
            "ChatManager",
            chatRepository.socketUrl,
            object : ConnectionObserver {
                // Every reported state is stored, even ones that do not trigger a subscription,
                // because sendMessage checks the stored state.
                override fun onConnectionStateChanged(connectionState: ConnectionState, serverError: Boolean) {
                    if (scope.isActive) {
                        this@ChatManager.connectionState = connectionState
                        if (isReadyToSubscribe()) {
                            subscribeToChatChannel()
                        }
                    }
                }
            },
        )
    }

    /**
     * Disabling unsubscribes at once. Enabling subscribes only if the connection is already
     * CONNECTED; otherwise the next CONNECTED callback does it.
     */
    fun setChatEnabled(enabled: Boolean) {
        if (scope.isActive) {
            chatEnabled = enabled

            if (enabled.not()) {
                unsubscribeFromChatChannel()
            } else if (isReadyToSubscribe()) {
                subscribeToChatChannel()
            }
        }
    }

    suspend fun sendMessage(message: String, getGlobalErrorString: (ErrorField) -> String): UiResult<Boolean> =
        withContext(dispatcherProvider.io()) {
            // A missing connection is reported as Success(false), not as an error, and nothing is
            // sent or logged.
            if (connectionState != ConnectionState.CONNECTED) {
                return@withContext UiResult.Success(false)
            }

            val result = messageSender.send(
                message,
                lastMessageTime,
            )

            // An ApiResult.Success whose data is false also counts as a failure here, so it is
            // logged and lastMessageTime is not updated.
            val success = result is ApiResult.Success && result.data

            if (success) {
                lastMessageTime = System.currentTimeMillis()
            } else {
                logger.log(
                    "web_socket",
                    mapOf(
                        "caller" to "sendMessage",
                        "data" to "message: $message",
                        "message" to "success = $success",
                    ),
                    LogType.Error,
                )
            }

            result.wrapResult { failure ->
                if (failure is Failure.FieldErrors) {
                    // Before mapping, every Blocked validation error on the ChatMessage field has
                    // its message replaced in place with the chat_block_ae resource text.
                    failure
                        .errors
                        .filter { error -> error.field == ErrorField.ChatMessage }
                        .forEach { error ->
                            error
                                .details
                                .filterIsInstance<ValidationError.Blocked>()
                                .forEach { it.message = ResourceText(R.string.chat_block_ae) }
                        }
                }

                failure
                    .toUiError(getGlobalErrorString)
            }
        }

    fun setMessageListener(listener: ChatMessageListener) {
        messageListener = listener
    }

    /**
     * Mirrors muteUser. The name is removed from the set and the event is posted only after a
     * successful remote call.
     */
    fun unmuteUser(username: String) {
        scope.launch {
            runCatching {
                _unmuteUser.execute(username)
            }.onSuccess {
                runCatching {
                    mutedUserSet.remove(username)
                    unmuteEvents.postValue(username)
                }
            }
        }
    }

    /**
     * Order matters here. The listener is cleared first so no more messages are delivered.
     * Unsubscribing happens before scope.cancel because it only runs while the scope is active.
     * Cancelling the channel then ends the consumer loop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        messageListener = null
        unsubscribeFromChatChannel()
        socketConnectionManager.unregisterObserver("ChatManager")
        messageChannel.cancel()
        scope.cancel()
    }
}
