/*
 * Keeps the avatar board as a StateFlow of pairs. It is filled once from the contest's player
 * fetch: each player is mapped to an avatar, the signed-in player is moved to the front,
 * duplicates are filtered out, and the list is split into pairs. The board is then rewritten in
 * place as room events arrive through a subscription on the presence backend. start must run
 * before any room event can reach the board, and onDestroy cancels the coroutine scope that both
 * the load and the event handling launch into. sendEmoji is separate from the board; it passes the
 * previous successful send time to the emoji use case.
 */
package trivia.ui_adapter.contest.player_avatars

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.FetchContestPlayers
import trivia.feature.contest.domain.model.ContestPlayerModel
import trivia.feature.contest.domain.realtime.player_avatar.UpdateEmojiStatus
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.PlayersUpdatedEmoji
import trivia.library.websocket_connection.dto.PlayersUsedDoubleAnswer
import trivia.library.websocket_connection.dto.PlayersUsedExtraHealth
import trivia.library.websocket_connection.dto.PlayersUsedPass
import trivia.library.websocket_connection.dto.RoomChannel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.model.EmojiHolder
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerAvatarPair
import trivia.ui_adapter.contest.model.PlayerTransientModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

/**
 * The contest's avatar board: the players of the contest, the signed-in player first, two to a column, and the
 * winners once they are announced, each with the emojis and wildcards the room says its player used; plus the emoji
 * list the player can send from. [countryFlag] gives a country code's flag drawable (null when it has none).
 */
class PlayerAvatarEventManager(
    private val diScopeId: String,
    internal val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val fetchContestPlayers: FetchContestPlayers,
    private val sessionConfigs: SessionConfigs,
    private val countryFlag: Any?,
) : KoinComponent, UIResultStateMapper, DefaultLifecycleObserver {

    /**
     * Lazy, so the Koin scope is looked up or created under the "contest" qualifier only when
     * start, sendEmoji or a room event first needs it.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val session: NonPersistentContestSession by lazy { diScope.get() }
    /**
     * SupervisorJob keeps a failing load or room-event coroutine from cancelling the others; only
     * onDestroy cancels them all.
     */
    private val scope = CoroutineScope(dispatcherProvider.default() + SupervisorJob())
    /**
     * Every change replaces the whole list, so collectors always see a complete board.
     */
    private val pairs = MutableStateFlow<List<PlayerAvatarPair>>(emptyList())
    /**
     * Handed out as the mutable state itself, so the UI both reads and toggles it.
     */
    private val emojiListVisible = mutableStateOf(false)
    private val started = AtomicBoolean(false)
    /**
     * Set from subscribe's result, so a false return lets the next CONNECTED state try again.
     */
    private var subscribed = false

    /** Whether the status text needs the larger margin (set while winners fill the board). */
    val useLargeTextMargin = AtomicBoolean(false)

    fun avatarPairsFlow(): Flow<List<PlayerAvatarPair>> = pairs

    fun emojiListVisibleState(): MutableState<Boolean> = emojiListVisible

    /**
     * Ids are 1-based and follow EMOJIS order, so emoji_1 gets id 1 and emoji_5 gets id 5;
     * findEmojiIndex undoes this.
     */
    fun emojiHolders(): List<EmojiHolder> = EMOJIS.mapIndexed { index, res -> EmojiHolder(index + 1, res) }

    /** The position in [emojiHolders] of the emoji whose [EmojiHolder.emoji] id is [emoji]; null for an unknown one. */
    internal fun findEmojiIndex(emoji: Int): Int? = (emoji - 1).takeIf { it in EMOJIS.indices }

    /**
     * Loads the contest's players onto the board, once, and subscribes to the contest's room each time its
     * connection is up until a subscription holds.
     */
    fun start() {
        // getAndSet returns the old value, so only the first caller goes on, even across threads.
        if (started.getAndSet(true)) return
        scope.launch {
            // On an Error outcome the board keeps its empty list and only a warning is logged.
            when (val players = fetchContestPlayers.fetch(session.contestId)) {
                is Outcome.Success -> show(reorderMyselfToFront(players.data.map { it.toAvatar() }))
                is Outcome.Error -> logger.logEventMessage("contest_avatars", "players: ${players.failure}", OkLogLevel.WARNING)
            }
        }
        // addListener replays the presence backend's last known state, so if it is already
        // connected, the subscription is tried at once; registering again under TAG replaces this
        // listener.
        diScope.get<SocketConnectionManager> { parametersOf(diScopeId) }.addListener(TAG, session.presenceBackend, object : SocketConnectionListener {
            override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                // Once onDestroy has cancelled the scope, no new subscription is made; states
                // other than CONNECTED, retries included, are ignored.
                if (!scope.isActive || connectionState != SocketConnectionState.CONNECTED || subscribed) return
                // Each message is launched into the scope, so the socket callback returns at once
                // and the events are dropped after cancellation.
                subscribed = diScope.get<SubscribeToChannel> { parametersOf(session.presenceBackend) }.subscribe(
                    session.subscribeChannel, TAG, arrayOf(
                        RoomChannel.PlayerUpdatedEmoji.name, RoomChannel.PlayersUsedExtraHealth.name,
                        RoomChannel.PlayersUsedDoubleAnswer.name, RoomChannel.PlayersUsedPass.name,
                    ), { message -> scope.launch { onRoomEvent(message) } }, null
                )
            }
        })
    }

    /** A room event shows, from the time it came, on the avatar of each player it names. */
    private suspend fun onRoomEvent(message: SocketMessage) {
        // One timestamp per message, so every avatar the message names gets the same time.
        val now = System.currentTimeMillis()
        val deserialize = diScope.get<DeserializeEventModel>()
        // Names other than these four, and messages that deserialize to null, leave the board
        // unchanged.
        when (message.name) {
            // A fresh BooleanRef is made for each message.
            RoomChannel.PlayerUpdatedEmoji.name -> deserialize.deserialize(message, RoomChannel.PlayerUpdatedEmoji.name, PlayersUpdatedEmoji::class.java)
                ?.let { applyToNamed(ProcessEventServerUsernameMatch(it), ProcessEventEmojiUpdate(this, it, Ref.BooleanRef(), now)) }
            // Each listed user gets its own pass over the board, so an event naming three users
            // rewrites the board three times.
            RoomChannel.PlayersUsedExtraHealth.name -> deserialize.deserialize(message, RoomChannel.PlayersUsedExtraHealth.name, PlayersUsedExtraHealth::class.java)
                ?.let { event -> event.users.forEach { applyToNamed(ProcessEventUsernameMatch1(it), ProcessEventExtraHealth(now, now)) } }
            RoomChannel.PlayersUsedDoubleAnswer.name -> deserialize.deserialize(message, RoomChannel.PlayersUsedDoubleAnswer.name, PlayersUsedDoubleAnswer::class.java)
                ?.let { event -> event.users.forEach { applyToNamed(ProcessEventUsernameMatch1(it), ProcessEventDoubleAnswer(now, now)) } }
            RoomChannel.PlayersUsedPass.name -> deserialize.deserialize(message, RoomChannel.PlayersUsedPass.name, PlayersUsedPass::class.java)
                ?.let { event -> event.users.forEach { applyToNamed(ProcessEventUsernameMatch1(it), ProcessEventPass(now, now)) } }
        }
    }

    /**
     * Tests and changes each side of every pair; a null player2 stays null, and the pairs' count
     * and order never change. update retries on a concurrent write, so simultaneous room events do
     * not lose each other's changes.
     */
    private fun applyToNamed(named: (PlayerAvatarModel) -> Boolean, change: (PlayerAvatarModel) -> PlayerAvatarModel) = pairs.update { list ->
        list.map { pair -> pair.copy(player1 = pair.player1.let { if (named(it)) change(it) else it }, player2 = pair.player2?.let { if (named(it)) change(it) else it }) }
    }

    /** Loads and room events still running when the contest screen closes are cancelled, and later room events ignored. */
    override fun onDestroy(owner: LifecycleOwner) {
        // The socket listener added in start stays registered; only the coroutines stop.
        scope.cancel()
    }

    /**
     * Stays 0 until the first send that returns Success with true.
     */
    private var lastEmojiTime = 0L

    /**
     * Sends [emoji] (an [EmojiHolder.emoji] id) to the contest's room; the time of the last sent one is kept
     * for the rate check of the next.
     */
    suspend fun sendEmoji(emoji: Int, tagLabel: (ValidationTag) -> String): UIResultState<Boolean> =
        withContext(dispatcherProvider.io()) {
            val result = diScope.get<UpdateEmojiStatus>().invoke(emoji, lastEmojiTime)
            // A failed or false send keeps the old time, so a rejected send does not restart the
            // wait.
            if (result is Outcome.Success && result.data) lastEmojiTime = System.currentTimeMillis()
            mapOutcome(result, tagLabel)
        }

    /** The board shows the winners instead of the players. */
    fun showWinners(winners: List<PlayerAvatarModel?>) {
        // Nothing here sets it back to false.
        useLargeTextMargin.set(true)
        // Missing winners are dropped before pairing: [a, null, b] gives the single pair (a, b).
        show(winners.filterNotNull())
    }

    private fun show(players: List<PlayerAvatarModel>) {
        // With an odd count the last pair has no second player: 5 players give (a, b), (c, d), (e,
        // null).
        pairs.value = filterDuplicates(players).chunked(2).map { it[0] to it.getOrNull(1) }.uniquePairs()
    }

    private fun reorderMyselfToFront(players: List<PlayerAvatarModel>): List<PlayerAvatarModel> {
        // Matched by username, ignoring case; without a match the order is left as it was.
        val me = players.firstOrNull { it.username.equals(session.myProfile.userName, ignoreCase = true) } ?: return players
        // Subtracting an element from a List removes only its first occurrence, so any later
        // duplicate stays.
        return listOf(me) + (players - me)
    }

    @Suppress("UNCHECKED_CAST")
    private fun ContestPlayerModel.toAvatar(): PlayerAvatarModel {
        // A countryFlag that is not a function, or a call that throws, gives a null flag instead
        // of failing.
        val flag = runCatching { (countryFlag as? (String) -> Int?)?.invoke(countryCode) }.getOrNull()
        // The league is the player's wisdom level, and the points are looked up for that league in
        // the session's config.
        val league = wisdomLevel
        return PlayerAvatarModel(
            username, avatarHelper.getAvatarUrl(username, AvatarSize.Small), countryCode, flag, eliminated,
            coin.toLong(), wisdomPoint, wisdomLevel, league, sessionConfigs.wisdomPointConfig.getPointsForLeague(league),
            PlayerTransientModel.empty(), null
        )
    }

    private companion object {
        /**
         * Used both as this manager's listener id and as its subscription tag.
         */
        const val TAG = "PlayerAvatarEventManager"
        /**
         * Their order fixes the emoji ids that emojiHolders hands out.
         */
        val EMOJIS = listOf(
            trivia.library.assets.R.drawable.emoji_1, trivia.library.assets.R.drawable.emoji_2,
            trivia.library.assets.R.drawable.emoji_3, trivia.library.assets.R.drawable.emoji_4,
            trivia.library.assets.R.drawable.emoji_5,
        )
    }
}
