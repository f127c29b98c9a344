/*
 * Listens on a realtime channel for contest winner and award events and hands each message, as a
 * suspend operation, to a queue the caller supplies. The caller then reads sponsor data, the
 * player's win state and a ranked winners list from the contest sessions. Collaborators come
 * lazily from a Koin scope keyed by diScopeId. start() registers a socket listener that subscribes
 * on each CONNECTED state. onDestroy unsubscribes, removes that listener and cancels the coroutine
 * scope. Once the scope is cancelled, the listener, message and unsubscribe paths all skip their
 * work, because each one checks isActive first.
 */
package trivia.ui_adapter.contest.winners

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.local_contest_backend.ProcessDistributeAward
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessInfoMessage
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWinners
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.model.ContestSponsorModel
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerTransientModel
import trivia.ui_adapter.contest.model.WinnerAvatarModel

/**
 * addOperationToQueue receives every incoming message wrapped as a suspend block. This class never
 * runs handleMessage itself, so when and in what order messages are processed is decided by that
 * queue.
 */
internal class WinnerEventManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val sessionConfigs: SessionConfigs,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val addOperationToQueue: (suspend () -> ContestEventResult) -> Unit
) : KoinComponent, LifecycleObserver {
    /**
     * Becomes true on the first start() and stays true, since onDestroy does not reset it. Later
     * start() calls return early and never register a second listener.
     */
    private val started = AtomicBoolean(false)
    /**
     * Stops a repeated CONNECTED state, for example after a reconnect, from subscribing twice. It
     * is set from subscribe's result and cleared only when unsubscribe reports success.
     */
    private var subscribed = false
    private val channelName = "winnerAwardEvents"
    /**
     * No coroutines are launched in it here. Its isActive state works as the alive or destroyed
     * signal that onDestroy switches off through cancel().
     */
    private val coroutineScope by lazy { CoroutineScope(dispatcherProvider.io() + SupervisorJob()) }

    /**
     * getOrCreateScope returns the existing scope when one with this id already exists, so every
     * manager built with the same diScopeId shares one set of session objects.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val socketConnectionManager by diScope.inject<SocketConnectionManager> { parametersOf(diScopeId) }
    private val nonPersistentSession by diScope.inject<NonPersistentContestSession>()
    private val persistentSession by diScope.inject<PersistentContestSession>()

    private val processInfoMessage by diScope.inject<ProcessInfoMessage>()

    private val processShowWinners by diScope.inject<ProcessShowWinners>()

    private val processDistributeAward by diScope.inject<ProcessDistributeAward>()

    private val processCloseWinners by diScope.inject<ProcessCloseWinners>()

    /**
     * secondaryBackend is read when subscribeToChannel is first used, not when the class is built,
     * so it must be set in the session before the first CONNECTED callback.
     */
    private val subscribeToChannel by diScope.inject<SubscribeToChannel> {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    private val unsubscribeFromChannel by diScope.inject<UnsubscribeFromChannel> {
        parametersOf(nonPersistentSession.secondaryBackend)
    }

    /**
     * Routes by comparing the message name, ignoring case, with the four event names passed to
     * subscribe. Any other name gets a no-op result: null fields, an empty string, the current
     * playerState and false.
     */
    private suspend fun handleMessage(message: SocketMessage): ContestEventResult {
        return when {
            message.name.equals(ContestChannelEvent.InfoMessage.name, ignoreCase = true) ->
                processInfoMessage.processMessage(message, fromHistory = false)
            message.name.equals(ContestChannelEvent.DistributeUserAward.name, ignoreCase = true) ->
                processDistributeAward.process(message)
            message.name.equals(ContestChannelEvent.ShowWinnerList.name, ignoreCase = true) ->
                processShowWinners.invoke(message, fromHistory = false)
            message.name.equals(ContestChannelEvent.CloseWinnerList.name, ignoreCase = true) ->
                processCloseWinners.handleCloseWinners(message, fromHistory = false)
            else ->
                ContestEventResult(null, null, null, null, "", persistentSession.playerState, false)
        }
    }

    /**
     * Runs on every CONNECTED state. If subscribing fails, subscribed stays false, so the next
     * CONNECTED state tries again.
     */
    private fun subscribe() {
        if (!subscribed) {
            subscribed =
                subscribeToChannel.subscribe(
                    nonPersistentSession.primaryChannel,
                    channelName,
                    listOf(
                        ContestChannelEvent.InfoMessage.name,
                        ContestChannelEvent.DistributeUserAward.name,
                        ContestChannelEvent.ShowWinnerList.name,
                        ContestChannelEvent.CloseWinnerList.name
                    ).toTypedArray(),
                    { message: SocketMessage ->
                        if (coroutineScope.isActive) {
                            // The message is only wrapped here, not handled, so the socket
                            // callback returns right away.
                            addOperationToQueue { handleMessage(message) }
                        }
                    },
                    null
                )
            // A failed subscribe is only logged as a warning. Nothing is thrown and no retry
            // happens until the next CONNECTED state.
            if (!subscribed) {
                logger.logEvent(
                    "socket",
                    mapOf(
                        "caller" to "WinnerEventManager->subscribeToChannel",
                        "message" to "subscribedToChannel = false"
                    ),
                    OkLogLevel.WARNING
                )
            }
        }
    }

    /**
     * Skipped once the scope is cancelled, which is why onDestroy calls it before cancel(). A
     * failed unsubscribe leaves subscribed true.
     */
    private fun unsubscribe() {
        if (subscribed) {
            if (coroutineScope.isActive) {
                subscribed = unsubscribeFromChannel.unsubscribe(nonPersistentSession.primaryChannel, channelName).not()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unsubscribe()
        // Uses the same key and backend that start() used, so the listener registered there is the
        // one removed.
        socketConnectionManager.removeListener(
            "WinnerEventManager",
            nonPersistentSession.secondaryBackend
        )
        // Cancelled last, because unsubscribe and the listener callbacks use isActive to decide
        // whether to act.
        coroutineScope.cancel()
    }

    fun start() {
        if (started.get()) {
            return
        }
        started.set(true)
        socketConnectionManager.addListener(
            "WinnerEventManager",
            nonPersistentSession.secondaryBackend,
            object : SocketConnectionListener {
                // canRetry and every state other than CONNECTED are ignored. A disconnect does not
                // clear subscribed.
                override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                    if (coroutineScope.isActive) {
                        if (connectionState == SocketConnectionState.CONNECTED) {
                            subscribe()
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns null when metaData is null or when either sponsorImage or sponsorText is missing. A
     * missing URL or button text becomes an empty string instead.
     */
    fun getContestSponsor(): ContestSponsorModel? {
        return nonPersistentSession.metaData?.let {
            val image = it.sponsorImage
            val text = it.sponsorText
            if (image != null && text != null) {
                ContestSponsorModel(
                    sponsorImage = image,
                    sponsorUrl = it.sponsorUrl ?: "",
                    sponsorText = text,
                    sponsorButtonText = it.sponsorButtonText ?: ""
                )
            } else {
                null
            }
        }

    }

    /**
     * With no metaData, hasQuestions counts as false.
     */
    fun getPlayerWinState(): PlayerWinState {
        return persistentSession.getPlayerWinState(
            nonPersistentSession.award,
            nonPersistentSession.metaData?.hasQuestions() ?: false
        )
    }


    /**
     * Builds one entry per winnersList item, in list order, and gives each a rank. Example: stages
     * 0, 0, 2 produce ranks 1, 1, 2. A following item with extraAward "Gold" (no stage, and no
     * award on the item before) gets 3. A next item with "gold" stays at 3, because the comparison
     * ignores case. A final item with neither stage nor extraAward gets 4.
     */
    suspend fun getWinners(flagResolver: (String?) -> Int?): List<PlayerAvatarModel> {
        val winners = mutableListOf<PlayerAvatarModel>()
        var rank = 0
        var stageNum = -1
        logger.logEventMessage(
            "contest",
            "Winners:${nonPersistentSession.winnersList.joinToString()}",
            OkLogLevel.DEBUG
        )
        // The ranking loop runs on the default dispatcher, not on the caller's context.
        return withContext(dispatcherProvider.default()) {
            val questionItems = nonPersistentSession.winnersList

            // Consecutive winners with the same stage, or the same extra award, share a rank.
            for (i in questionItems.indices) {
                val item = questionItems[i]
                val stage = item.stage
                val award = item.extraAward
                // Stage-based rank uses stage + 1 and goes up only when that value differs from
                // the previous staged item. The first staged item found while rank is still 0
                // starts the ranking at 1.
                if (stage != null) {
                    val st = stage + 1
                    if (rank == 0) {
                        rank = 1
                    } else if (st != stageNum) {
                        rank++
                    }
                    stageNum = st
                } else if (award != null) {
                    // An extra-award item that follows an item with a stageAward always starts a
                    // new rank, even if the extraAward text matches.
                    if (i > 0 && questionItems.getOrNull(i - 1)?.stageAward != null) {
                        rank++
                    } else if (i > 0 && questionItems.getOrNull(i - 1)?.extraAward != null) {
                        if (!award.equals(
                                questionItems.getOrNull(i - 1)?.extraAward,
                                ignoreCase = true
                            )
                        ) {
                            rank++
                        }
                    } else {
                        // This also covers the first item (i == 0) when it has an extraAward,
                        // taking rank from 0 to 1.
                        rank++
                    }
                } else {
                    rank++
                }
                // A non-blank stageAward takes priority over extraAward for the label. Blank
                // values fall through to an empty label.
                val label = when {
                    item.stageAward.isNullOrBlank().not() -> item.stageAward.orEmpty()
                    item.extraAward.isNullOrBlank().not() -> item.extraAward.orEmpty()
                    else -> ""
                }
                // Only the name, avatar URL, country code, flag, wisdomPoint and the rank/label
                // pair change per winner. Every entry gets the same false, -1L, -1, -1, league -1
                // points and empty transient model.
                winners +=
                    PlayerAvatarModel(
                        item.username,
                        avatarHelper.getAvatarUrl(item.username, AvatarSize.Medium),
                        item.countryCode,
                        flagResolver(item.countryCode),
                        false,
                        -1L,
                        item.wisdomPoint,
                        -1,
                        -1,
                        sessionConfigs.wisdomPointConfig.getPointsForLeague(-1),
                        PlayerTransientModel.empty(),
                        WinnerAvatarModel(rank, label)
                    )
            }
            // Entries come back in winnersList order. Ranks are not re-sorted.
            winners
        }
    }
}
