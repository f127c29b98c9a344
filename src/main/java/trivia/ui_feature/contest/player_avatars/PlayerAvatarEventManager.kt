/*
 * Keeps a live list of contest player avatars in step with socket events and repeated fetches of
 * the player roster. connect registers a connection listener that subscribes to the channel on
 * CONNECTED, then starts keepListUpdated, a polling loop that fetches players and rebuilds
 * playersState with the current user first and duplicates removed. Socket messages enter eventFlow
 * through consumeEvents; consumeMessageQueue holds them until the first successful fetch,
 * deserializes each one and passes it to processEvent, which changes per-player states under the
 * same mutex as the loop. processWinners replaces the list and stops further fetches and all
 * events except emoji; onDestroy unsubscribes, removes the listener and cancels the scope.
 */
package trivia.ui_feature.contest.player_avatars

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import api.ApiResult
import avatar.AvatarHelper
import avatar.AvatarRepository
import avatar.AvatarSize
import avatar.ExperienceProvider
import collectionutils.replaceIf
import deserialization.DeserializeEventModel
import dispatchers.DispatcherProvider
import emoji.EmojiRepository
import errors.ErrorMessage
import events.AvatarEventType
import events.PlayerEmojiEvent
import events.PlayerEvent
import events.PlayersAnsweredEvent
import events.PlayersCorrectEvent
import events.PlayersResetEvent
import events.PlayersWrongEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LogLevel
import logging.Logger
import logging.toLogString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import players.ContestPlayer
import players.isProStatus
import playeravatar.EmojiItem
import playeravatar.PlayerAvatar
import playeravatar.PlayerAvatarState
import repository.ContestRepository
import repository.WisdomRepository
import socket.SocketMessage
import socketlisteners.ConnectionStateListener
import socketstate.ConnectionState
import subscription.ChannelSubscriber
import subscription.ChannelUnsubscriber
import timing.TimeProvider
import trivia.ui_feature.contest.R
import trivia.ui_feature.contest.connection.SocketConnectionManager
import uiresult.UiResult
import uiresult.UiResultMapper
import usecase.FetchContestPlayers
import wisdom.WisdomPointHelper

/**
 * Lifecycle observer whose avatar list outlives socket reconnects; several collaborators come from
 * the Koin scope keyed by diScopeId, so they are shared with other objects created for the same
 * contest id.
 */
class PlayerAvatarEventManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val dispatcherProvider: DispatcherProvider,
    private val deserializeEventModel: DeserializeEventModel,
    private val fetchContestPlayers: FetchContestPlayers,
    private val avatarHelper: AvatarHelper,
    private val wisdomPointHelper: WisdomPointHelper,
    private val getFlagByCountryCode: (String) -> Int,
) : KoinComponent, LifecycleObserver, UiResultMapper {

    /**
     * Created on first use and cancelled in onDestroy; SupervisorJob keeps one failed child from
     * cancelling the fetch loop or the message collector.
     */
    private val scope by lazy { CoroutineScope(dispatcherProvider.io() + SupervisorJob()) }
    /**
     * getOrCreateScope returns the existing scope when one is already open for diScopeId, so
     * instances injected from it are shared rather than duplicated.
     */
    private val contestScope by lazy {
        getKoin().getOrCreateScope(diScopeId, named("contest"))
    }

    private val socketConnectionManager: SocketConnectionManager by contestScope.inject { parametersOf(diScopeId) }
    private val wisdomRepository: WisdomRepository by contestScope.inject()
    private val contestRepository: ContestRepository by contestScope.inject()
    /**
     * These two come from the root Koin scope, not the contest scope, so they are not tied to
     * diScopeId.
     */
    private val avatarRepository: AvatarRepository by inject()
    private val avatarHelperExtra: ExperienceProvider by inject()
    private val emojiRepository: EmojiRepository by contestScope.inject()
    private val timeProvider: TimeProvider by contestScope.inject()
    /**
     * Written by the connection listener; updateEmoji only sends while this is CONNECTED.
     */
    private var connectionState: ConnectionState = ConnectionState.INITIALIZED
    /**
     * The socket id is read when the delegate is first accessed, not when the object is
     * constructed.
     */
    private val playerStateRepository: ChannelSubscriber by contestScope.inject {
        parametersOf(wisdomRepository.socketId())
    }
    private val winnerRepository: ChannelUnsubscriber by contestScope.inject {
        parametersOf(wisdomRepository.socketId())
    }

    /**
     * False until the first successful fetch; it gates the message queue and switches the loop
     * from first-load mode to refresh-on-request mode.
     */
    private val isProcessingEvents = AtomicBoolean(false)
    /**
     * Set only by processWinners and never cleared here; once true, the fetch loop ends and reset,
     * answered, correct, wrong and refresh events are dropped.
     */
    val isProcessingWinners = AtomicBoolean(false)
    /**
     * Minimum gap in ms after the last successful fetch before another fetch; lastRefreshTime
     * starts at 0, so the first fetch is due at once.
     */
    private val initialRetryDelay = 4000L
    @Volatile
    private var retryCount: Int = 0
    /**
     * Consecutive failed fetches after which the loop stops fetching; the count resets only on a
     * success.
     */
    private val maxRetries = 6
    /**
     * On reconnect, a refresh is flagged only if at least this many ms have passed since the last
     * successful fetch.
     */
    private val refreshInterval: Long = 5000L
    @Volatile
    private var lastRefreshTime: Long = 0L
    /**
     * Passed to sendEmoji and moved forward only when the send reports true.
     */
    private var lastEmojiTime: Long = 0L
    private val isRefreshRequired = AtomicBoolean(false)
    /**
     * True when the fetched roster lacked the current user and a locally built avatar was
     * prepended.
     */
    @Volatile
    private var isMyPlayerAdded: Boolean = false
    private var isSubscribed: Boolean = false
    /**
     * Each entry pairs a message with its receive time in ms; the buffer of Int.MAX_VALUE lets
     * tryEmit succeed while the collector waits for the first fetch.
     */
    private val eventFlow = MutableSharedFlow<Pair<SocketMessage, Long>>(0, Int.MAX_VALUE, BufferOverflow.SUSPEND)
    /**
     * Serializes the read-modify-write of playersState in the fetch loop, processEvent and
     * processWinners, so concurrent updates do not overwrite each other.
     */
    private val mutex = Mutex()

    private val playersState = MutableStateFlow<List<PlayerAvatar>>(emptyList())

    val playerPairs: Flow<List<Pair<PlayerAvatar, PlayerAvatar>>>
    private val emojiState = mutableStateOf(false)
    val emojiStateFlow: MutableState<Boolean> get() = emojiState

    init {
        // zipWithNext turns [a, b, c] into (a, b), (b, c); a list of zero or one player yields no
        // pairs. mapLatest drops an unfinished mapping when a newer list arrives.
        playerPairs = playersState.asStateFlow()
            .mapLatest { players -> players.zipWithNext() }
            .flowOn(dispatcherProvider.default())

        // Started in init so the collector is already running before connect subscribes to the
        // channel.
        consumeMessageQueue()
    }

    /**
     * Registers the listener under TAG, which onDestroy removes, and starts the polling loop.
     */
    fun connect() {
        socketConnectionManager
            .addListener(
                TAG,
                wisdomRepository.socketId(),
                object : ConnectionStateListener {
                    override fun onConnectionStateChanged(connectionState: ConnectionState, slow: Boolean) {
                        // Stored before the scope check, so updateEmoji still sees the latest
                        // state after the scope is cancelled.
                        this@PlayerAvatarEventManager.connectionState = connectionState
                        if (!scope.isActive) return

                        if (connectionState == ConnectionState.CONNECTED) {
                            // Returns at once when already subscribed, so repeated CONNECTED
                            // callbacks do not subscribe twice.
                            subscribeToChannel()
                            // lastRefreshTime of 0 means no fetch has succeeded yet and the loop
                            // is still in first-load mode. Example: last fetch at 10000, reconnect
                            // at 16000 gives 6000 ≥ 5000, so a refresh is flagged; a reconnect at
                            // 13000 gives 3000 and is not.
                            if (lastRefreshTime != 0L && System.currentTimeMillis() - lastRefreshTime >= refreshInterval && !isProcessingWinners.get()
                            ) {
                                logger.log(
                                    "web_socket",
                                    "$TAG: refreshRequired after disconnect",
                                    LogLevel.Info
                                )
                                isRefreshRequired.set(true)
                            }
                        }
                    }
                },
            )

        keepListUpdated()
    }

    /**
     * Collects messages one at a time in arrival order, so a message waiting in the gate delays
     * all later ones.
     */
    private fun consumeMessageQueue() {
        eventFlow
            .onEach { (message, receivedAt) ->
                // events are held back until the player list has been fetched once
                while (!isProcessingEvents.get()) {
                    // Polls every 500 ms; messages arriving meanwhile stay buffered in eventFlow.
                    delay(500L)
                }
                try {
                // deserialize returning null drops the message without touching the list.
                when (message.event) {
                    AvatarEventType.PlayersReset.value -> {
                        if (!isProcessingWinners.get()) {
                            deserializeEventModel.deserialize(
                                message,
                                AvatarEventType.PlayersReset.value,
                                PlayersResetEvent::class.java
                            )?.let { processEvent(it, receivedAt) }
                        }
                    }

                    AvatarEventType.PlayersAnswered.value -> {
                        if (!isProcessingWinners.get()) {
                            deserializeEventModel.deserialize(
                                message,
                                AvatarEventType.PlayersAnswered.value,
                                PlayersAnsweredEvent::class.java
                            )?.let { processEvent(it, receivedAt) }
                        }
                    }

                    AvatarEventType.PlayersCorrect.value -> {
                        if (!isProcessingWinners.get()) {
                            deserializeEventModel.deserialize(
                                message,
                                AvatarEventType.PlayersCorrect.value,
                                PlayersCorrectEvent::class.java
                            )?.let { processEvent(it, receivedAt) }
                        }
                    }

                    AvatarEventType.PlayersWrong.value -> {
                        if (!isProcessingWinners.get()) {
                            deserializeEventModel.deserialize(
                                message,
                                AvatarEventType.PlayersWrong.value,
                                PlayersWrongEvent::class.java
                            )?.let { processEvent(it, receivedAt) }
                        }
                    }

                    // Emoji events are handled even while winners are shown.
                    AvatarEventType.PlayerEmoji.value -> {
                        deserializeEventModel.deserialize(
                            message,
                            AvatarEventType.PlayerEmoji.value,
                            PlayerEmojiEvent::class.java
                        )?.let { processEvent(it, receivedAt) }
                    }

                    // Only flags the refresh; the polling loop performs the fetch on a later tick.
                    AvatarEventType.RefreshPlayers.value -> {
                        if (!isProcessingWinners.get()) {
                            isRefreshRequired.set(true)
                        }
                    }

                    else -> logger.log(
                        "web_socket",
                        "($TAG): unrecognized event:" + message.event,
                        LogLevel.Warning
                    )
                }
                } catch (e: Exception) {
                    // Cancellation is rethrown so scope.cancel stops the collector; any other
                    // error is logged and the next message is still processed.
                    if (e is CancellationException) throw e
                    logger.log(
                        "web_socket",
                        "($TAG): processMessageQueue: " + e.toLogString(),
                        LogLevel.Error
                    )
                }
            }
            .catch { e ->
                logger.log(
                    "web_socket",
                    "($TAG): processMessageQueue: " + e.toLogString(),
                    LogLevel.Error
                )
            }
            .launchIn(scope)
    }

    /**
     * Runs on the default dispatcher, waking every 500 ms; fetches themselves switch to IO in
     * fetchCurrentPlayers.
     */
    private fun keepListUpdated() {
        scope.launch(dispatcherProvider.default()) {
            // Ends for good when winners are shown or the scope is cancelled; nothing in this
            // class restarts it.
            while (isActive && !isProcessingWinners.get()) {
                delay(500L)
                val isRefreshDue = System.currentTimeMillis() > lastRefreshTime + initialRetryDelay
                // fetch only for the first load or a requested refresh, and stop after too many failures
                if (isProcessingEvents.get() && !isRefreshRequired.get() || !isRefreshDue || retryCount >= maxRetries) {
                    // && binds before ||, so a tick is skipped when the list is loaded and no
                    // refresh is requested, when the 4000 ms gap has not passed, or when the
                    // failure limit is reached. A failed fetch leaves lastRefreshTime unchanged,
                    // so it is retried on the next tick.
                    continue
                }
                // A null result means the fetch failed; the failure is already counted.
                val contestPlayers = fetchCurrentPlayers() ?: continue
                mutex.withLock {
                    // Each player keeps the state of the existing entry with the same username,
                    // compared case-insensitively, so a refresh does not clear answer or emoji
                    // marks; new players start idle and a null isPro becomes false.
                    val players = contestPlayers.map { player ->
                        val current = playersState.value.firstOrNull {
                            it.username.equals(player.username, ignoreCase = true)
                        }
                        PlayerAvatar(
                            player.username,
                            avatarHelper.avatarUrl(player.username, AvatarSize.Medium),
                            player.countryCode,
                            getFlagByCountryCode(player.countryCode),
                            player.isPro ?: false,
                            player.xp,
                            player.score,
                            player.points,
                            wisdomPointHelper.levelFor(player.points),
                            wisdomPointHelper.badgeFor(wisdomPointHelper.levelFor(player.points)),
                            current?.state ?: PlayerAvatarState.idle(),
                        )
                    }
                    // If the current user is missing from the roster, a locally built avatar is
                    // put at index 0; otherwise the existing entry is moved to the front.
                    val arranged = if (!players.any {
                            it.username.equals(wisdomRepository.currentUser().username, ignoreCase = true)
                        }
                    ) {
                        val withMyPlayer = players.toMutableList()
                        withMyPlayer.add(0, myPlayerAvatar())
                        val list = withMyPlayer.toList()
                        isMyPlayerAdded = true
                        list
                    } else {
                        isMyPlayerAdded = false
                        moveMyPlayerToFront(players)
                    }
                    // Keeps the first entry per lowercase username, so the front entry wins.
                    // Example: [Ann, bob, ANN] becomes [Ann, bob].
                    val result = removeDuplicates(arranged)
                    logger.log("web_socket", "PlayerAvatar fetchSuccess:" + result.size, LogLevel.Debug)
                    // tryEmit on a MutableStateFlow always succeeds; a list equal to the current
                    // value produces no new emission.
                    playersState.tryEmit(result)
                }
            }
        }
    }

    /**
     * Any thrown error is logged and treated like an ApiResult.Error.
     */
    private suspend fun fetchCurrentPlayers(): List<ContestPlayer>? = withContext(dispatcherProvider.io()) {
        val result = try {
            fetchContestPlayers.fetch(wisdomRepository.contestId())
        } catch (e: Throwable) {
            logger.log(
                "web_socket",
                "$TAG#fetchCurrentPlayers: " + e.toLogString(),
                LogLevel.Error
            )
            null
        }
        // Any non-Error result is cast as Success. A success resets the failure count, opens the
        // message gate, clears the refresh flag and stamps lastRefreshTime.
        if (result != null && result !is ApiResult.Error) {
            retryCount = 0
            isProcessingEvents.set(true)
            isRefreshRequired.set(false)
            lastRefreshTime = System.currentTimeMillis()
            (result as ApiResult.Success<List<ContestPlayer>>).data
        } else {
            // After the sixth consecutive failure the loop stops fetching.
            retryCount++
            null
        }
    }

    /**
     * Comparison is on the lowercased name, so usernames differing only in case collapse to one
     * entry.
     */
    private suspend fun removeDuplicates(items: List<PlayerAvatar>): List<PlayerAvatar> =
        withContext(dispatcherProvider.default()) {
            items.distinctBy { it.username.lowercase() }
        }

    /**
     * partition keeps the relative order inside both groups; if several entries match the current
     * user, all of them move to the front.
     */
    private suspend fun moveMyPlayerToFront(items: List<PlayerAvatar>): List<PlayerAvatar> =
        withContext(dispatcherProvider.default()) {
            val myUsername = wisdomRepository.currentUser().username
            val (mine, others) = items.partition { it.username.equals(myUsername, ignoreCase = true) }
            mine + others
        }

    /**
     * Unsubscribes before cancelling, because unsubscribeFromChannel does nothing once the scope
     * is inactive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribeFromChannel()
        socketConnectionManager.removeListener(TAG)
        scope.cancel()
    }

    /**
     * The flag is set at once, so messages the queue reaches afterwards are dropped even before
     * the list is replaced; the replacement waits for the mutex in a new coroutine.
     */
    fun processWinners(winners: List<PlayerAvatar>) {
        logger.log(
            "web_socket",
            "$TAG#processWinners(${winners.size})",
            LogLevel.Info
        )
        isProcessingWinners.set(true)
        scope.launch {
            mutex.withLock {
                playersState.value = winners
            }
        }
    }

    /**
     * Messages arriving after the scope is cancelled are ignored; the stamped time becomes the ts
     * of the resulting state.
     */
    private fun consumeEvents(message: SocketMessage) {
        if (scope.isActive) {
            logger.log("web_socket", "PlayerAvatar#consumeEvent: $message", LogLevel.Debug)
            eventFlow.tryEmit(Pair(message, System.currentTimeMillis()))
        }
    }

    /**
     * Built from local repositories rather than the roster and used when the roster lacks the
     * current user; the level and badge are derived from stats().points.
     */
    private suspend fun myPlayerAvatar() = PlayerAvatar(
        wisdomRepository.currentUser().username,
        avatarHelper.avatarUrl(
            wisdomRepository.currentUser().username,
            AvatarSize.Medium
        ),
        wisdomRepository.currentUser().countryCode.orEmpty(),
        getFlagByCountryCode(
            wisdomRepository.currentUser().countryCode.orEmpty()
        ),
        isProStatus(contestRepository.subscriptionStatus()),
        avatarHelperExtra.xp()
            .toLong(),
        avatarRepository.stats().score,
        avatarRepository.stats().points,
        wisdomPointHelper.levelFor(avatarRepository.stats().points),
        wisdomPointHelper.badgeFor(wisdomPointHelper.levelFor(avatarRepository.stats().points)),
        PlayerAvatarState.idle(),
    )

    /**
     * Works on a local copy of the list and emits once at the end, only if a player changed; an
     * empty list means nothing has loaded yet, so the event is dropped.
     */
    private suspend fun processEvent(event: PlayerEvent, ts: Long) {
        withContext(dispatcherProvider.default()) {
            mutex.withLock {
                logger.log(
                    "web_socket", "PlayerAvatar#processEvent: $event", LogLevel.Debug
                )
                var players = playersState.value
                if (players.isEmpty()) return@withLock
                var changed = false
                when (event) {
                    is PlayersResetEvent -> for (username in event.usernames) {
                        if (players.any { it.username.equals(username, ignoreCase = true) }) {
                            changed = true
                            // Each username in the event is applied in turn, and every matching
                            // entry gets the new state.
                            players = players.replaceIf(
                                { it.username.equals(username, ignoreCase = true) },
                                { it.copy(state = PlayerAvatarState.idle()) }
                            )
                        }
                    }

                    is PlayersAnsweredEvent -> for (username in event.usernames) {
                        if (players.any { it.username.equals(username, ignoreCase = true) }) {
                            changed = true
                            players = players.replaceIf(
                                { it.username.equals(username, ignoreCase = true) },
                                { it.copy(state = PlayerAvatarState.answered(ts)) }
                            )
                        }
                    }

                    is PlayersCorrectEvent -> for (username in event.usernames) {
                        if (players.any { it.username.equals(username, ignoreCase = true) }) {
                            changed = true
                            // Example: winnerDelay 3000 at now 100000 gives showUntil 105000; a
                            // null or non-positive delay gives 0.
                            val winnerDelay = getWinnerDelay()
                            val showUntil = if (winnerDelay != null && winnerDelay > 0L) {
                                winnerDelay + 2000L + System.currentTimeMillis()
                            } else {
                                0L
                            }
                            players = players.replaceIf(
                                { it.username.equals(username, ignoreCase = true) },
                                { it.copy(state = PlayerAvatarState.correct(ts, showUntil)) }
                            )
                        }
                    }

                    is PlayersWrongEvent -> for (username in event.usernames) {
                        if (players.any { it.username.equals(username, ignoreCase = true) }) {
                            changed = true
                            val winnerDelay = getWinnerDelay()
                            val showUntil = if (winnerDelay != null && winnerDelay > 0L) {
                                winnerDelay + 2000L + System.currentTimeMillis()
                            } else {
                                0L
                            }
                            players = players.replaceIf(
                                { it.username.equals(username, ignoreCase = true) },
                                { it.copy(state = PlayerAvatarState.wrong(ts, showUntil)) }
                            )
                        }
                    }

                    is PlayerEmojiEvent -> {
                        // The emoji id is resolved for each matching player; an unknown id leaves
                        // the player as is and does not count as a change.
                        if (players.any { it.username.equals(event.username, ignoreCase = true) }) {
                            players = players.replaceIf(
                                { it.username.equals(event.username, ignoreCase = true) },
                                { player ->
                                    val emoji = getEmojiDrawable(event.emojiId)
                                    if (emoji != null) {
                                        changed = true
                                        player.copy(state = player.state.withEmoji(emoji, ts))
                                    } else {
                                        player
                                    }
                                }
                            )
                        }
                    }
                }
                if (changed) {
                    playersState.tryEmit(players)
                }
            }
        }
    }

    /**
     * When not connected it returns Success(false) without sending; errors map through toUiError
     * with onError.
     */
    suspend fun updateEmoji(emoji: Int, onError: (ErrorMessage) -> String): UiResult<Boolean> =
        withContext(dispatcherProvider.default()) {
            if (connectionState != ConnectionState.CONNECTED) {
                return@withContext UiResult.Success(false)
            }

            val emojiResult = emojiRepository.sendEmoji(emoji, lastEmojiTime)

            // Only a success whose data is true moves lastEmojiTime forward, so a refused send
            // keeps the earlier time.
            if (emojiResult is ApiResult.Success && emojiResult.data) {
                lastEmojiTime = System.currentTimeMillis()
            }

            emojiResult.toUiResult { error -> toUiError(error, onError) }
        }

    /**
     * Ids 1 to 6 match those resolved by getEmojiDrawable, so a picked emoji can be shown when its
     * event comes back.
     */
    fun getEmojiList() = listOf(
        EmojiItem(
            1,
            R.drawable.emoji_1
        ),
        EmojiItem(
            2,
            R.drawable.emoji_2
        ),
        EmojiItem(
            3,
            R.drawable.emoji_3
        ),
        EmojiItem(4, R.drawable.emoji_4),
        EmojiItem(
            5,
            R.drawable.emoji_5
        ),
        EmojiItem(
            6,
            R.drawable.emoji_6
        ),
    )

    /**
     * Case-insensitive lookup in the current list; null when no player matches.
     */
    suspend fun getPlayer(name: String): PlayerAvatar? = withContext(dispatcherProvider.default()) {
        playersState.value.firstOrNull {
            it.username.equals(name, ignoreCase = true)
        }
    }

    private fun subscribeToChannel() {
        if (isSubscribed) return
        // A failed subscribe leaves isSubscribed false, so the next CONNECTED callback tries
        // again.
        isSubscribed = playerStateRepository.subscribe(
            wisdomRepository.channelName(), TAG, arrayOf(
                AvatarEventType.PlayersReset.value,
                AvatarEventType.PlayersAnswered.value,
                AvatarEventType.PlayersCorrect.value,
                AvatarEventType.PlayersWrong.value,
                AvatarEventType.PlayerEmoji.value,
                AvatarEventType.RefreshPlayers.value,
            ), { message -> consumeEvents(message) }, null
        )

        if (!isSubscribed) logger.logParams(
            "web_socket", mapOf(
                "caller" to "PlayerAvatarEventManager->subscribeToChannel",
                "message" to "isSubscribed = false"
            ), LogLevel.Warning
        )
    }

    /**
     * Uses winnerRepository; isSubscribed becomes false only when unsubscribe returns true.
     */
    private fun unsubscribeFromChannel() {
        if (isSubscribed && scope.isActive) {
            isSubscribed = !winnerRepository.unsubscribe(
                wisdomRepository.channelName(), TAG
            )
        }
    }

    /**
     * Ids outside 1 to 6 return null, which processEvent treats as no change.
     */
    private fun getEmojiDrawable(emoji: Int): Int? = when (emoji) {
        1 -> R.drawable.emoji_1
        2 -> R.drawable.emoji_2
        3 -> R.drawable.emoji_3
        4 -> R.drawable.emoji_4
        5 -> R.drawable.emoji_5
        6 -> R.drawable.emoji_6
        else -> null
    }

    /**
     * Returns null when the current contest id, its question event or its server time is missing;
     * otherwise timeProvider derives the delay from the two server times.
     */
    private fun getWinnerDelay(): Long? {
        val contestId = contestRepository.currentContestId() ?: return null
        val questionEvent: PlayerEvent = contestRepository.questionEvents()[contestId] ?: return null
        val wisdomTime = wisdomRepository.serverTimes()[contestId] ?: return null
        return timeProvider.calculateDelay(questionEvent.serverTime, wisdomTime.serverTime)
    }

    companion object {
        private const val TAG = "PlayerAvatarEventManager"
    }
}
