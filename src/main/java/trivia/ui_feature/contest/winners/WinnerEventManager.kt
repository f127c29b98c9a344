/*
 * Connects a contest's winner screen to its socket channel and turns stored winner records into
 * ranked display rows. Once the connection manager reports CONNECTED, the class subscribes to one
 * channel for four message types. It passes each incoming message to the queue callback, which
 * later runs routeMessage to send it to the matching repository or service by type. Its
 * dependencies come lazily from a Koin scope keyed by diScopeId, so none is resolved until first
 * use. On the lifecycle's destroy event it unsubscribes, removes its connection listener and
 * cancels its coroutine scope, and handlers check that the scope is still active before acting.
 */
package trivia.ui_feature.contest.winners

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import ay.LogLevel
import ay.Logger

import ex.DispatcherProvider

import ax.AvatarHelper
import ax.AvatarSize

import b00.Winner
import b00.WinnerHeader
import b00.WinnerKind
import b00.WinnerStats

import dq.MessageRepository
import dq.ResultRepository
import dq.WinnerRepository

import h00.WisdomPointHelper

import iq.ContestRepository
import iq.ContestService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import oy.ConnectionState

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

import aq.ChannelHelper
import aq.SubscriptionHelper

import py.MessageTypes

import qy.Message

import trivia.ui_feature.contest.connection.SocketConnectionManager

import xp.AwardService

import yp.ContestStatusResult
import yp.MessageResult

import zz.ConnectionListener

internal class WinnerEventManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val wisdomPointHelper: WisdomPointHelper,
    private val addOperationToQueue: (suspend () -> MessageResult) -> Unit
): KoinComponent, LifecycleObserver {

    /**
     * Records whether the channel subscription is live. It stops repeated CONNECTED events from
     * subscribing twice and lets unsubscribe run only when a subscription exists.
     */
    private var subscribed = false
    /**
     * Built lazily, so the dispatcher context is read on first use. The SupervisorJob keeps one
     * failed child from cancelling its siblings.
     */
    private val coroutineScope = lazy { CoroutineScope(dispatcherProvider.coroutineContext() + SupervisorJob()) }
    /**
     * getOrCreateScope returns the existing scope for this id if there is one, so instances
     * sharing diScopeId share the same contest-scoped objects.
     */
    private val koinScope: Scope = getKoin().getOrCreateScope(diScopeId, named("contest"))

    private val socketConnectionManager: Lazy<SocketConnectionManager> =
        koinScope.inject { parametersOf(diScopeId) }

    private val contestRepository: Lazy<ContestRepository> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val contestService: Lazy<ContestService> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val winnerRepository: Lazy<WinnerRepository> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val messageRepository: Lazy<MessageRepository> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val awardService: Lazy<AwardService> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val resultRepository: Lazy<ResultRepository> =
        koinScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * The parameters lambda runs when the helper is first resolved, so the connection key is read
     * from the repository then, not at construction.
     */
    private val channelHelper =
        koinScope.inject<ChannelHelper>(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            parameters = {
                parametersOf(getContestRepository().connectionKey())
            }
        )

    private val subscriptionHelper =
        koinScope.inject<SubscriptionHelper>(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            parameters = {
                parametersOf(getContestRepository().connectionKey())
            }
        )

    /**
     * Subscribe and unsubscribe must pass this same name to address the same subscription.
     */
    private val channelName = "winnerAwardEvents"

    private fun getChannelHelper(): ChannelHelper {
        return channelHelper.value
    }

    private fun getSubscriptionHelper(): SubscriptionHelper {
        return subscriptionHelper.value
    }

    private fun getScope(): CoroutineScope {
        return coroutineScope.value
    }

    private fun getContestRepository(): ContestRepository {
        return contestRepository.value
    }

    private fun getContestService(): ContestService {
        return contestService.value
    }

    private fun getWinnerRepository(): WinnerRepository {
        return winnerRepository.value
    }

    private fun getMessageRepository(): MessageRepository {
        return messageRepository.value
    }

    private fun getResultRepository(): ResultRepository {
        return resultRepository.value
    }

    private fun getAwardService(): AwardService {
        return awardService.value
    }

    private fun getSocketConnectionManager(): SocketConnectionManager {
        return socketConnectionManager.value
    }

    /**
     * A missing contest info counts as disabled when the status is fetched.
     */
    internal fun getContestStatus(): ContestStatusResult {
        return getContestService().fetchContestStatus(
            getContestRepository().status(),
            getContestRepository().info()?.isEnabled() ?: false
        )
    }

    /**
     * Runs on the IO dispatcher and fills fields the records don't carry with placeholders:
     * complete false, -1 for question id, score and time. lookupIndex maps each wisdom type to its
     * index.
     */
    suspend fun getWinners(lookupIndex: (String) -> Int): MutableList<Winner> {
        // currentRank carries the previous row's rank from one iteration to the next. firstRank
        // holds the first position seen, so positioned ranks count from 1.
        var currentRank = 0
        var firstRank = 0
        val embeddedWinners = mutableListOf<Winner>()
        logger.log(
            "contest",
            "Winners:" + getContestRepository().winners().joinToString(),
            LogLevel.DEBUG
        )

        return withContext(dispatcherProvider.io()) {
            getContestRepository().winners().forEachIndexed { index, w ->

                // Ranks come from the position when given; otherwise an entry sharing the previous name keeps its rank
                currentRank = if (w.position() != null) {
                    // Example: positions 5 and 7 set firstRank to 5 and give ranks 5+1-5=1 and
                    // 7+1-5=3, so gaps in positions are kept.
                    if (currentRank == 0) {
                        firstRank = w.position()!!
                    }
                    w.position()!! + 1 - firstRank
                } else if (w.name() != null) {
                    // A labelled previous entry ends any run of equal names, so the rank advances.
                    if (getContestRepository().winners().getOrNull(index-1)?.label() != null) {
                        currentRank + 1
                    } else {
                        val previousName = getContestRepository().winners().getOrNull(index-1)?.name()

                        // Names are compared ignoring case. Example: unpositioned, unlabelled
                        // names "Ann", "ann", "Bob" get ranks 1, 1, 2.
                        when {
                            previousName == null -> currentRank + 1
                            (w.name()!!.equals(previousName, ignoreCase = true)) -> currentRank
                            else -> currentRank + 1
                        }
                    }
                } else {
                    // An entry with neither position nor name always advances the rank by one.
                    currentRank + 1
                }

                embeddedWinners.add(
                    Winner(
                        username = w.username(),
                        avatar = avatarHelper.getAvatar(w.username(), AvatarSize.Medium),
                        wisdomType = w.wisdomType(),
                        wisdomIndex = lookupIndex(w.wisdomType()),
                        complete = false,
                        questionId = -1L,
                        questionText = w.questionText(),
                        score = -1,
                        time = -1,
                        wisdomPoints = wisdomPointHelper.getPoints(-1),
                        previousWisdomTypes = WinnerKind.defaultValue(),
                        stats = WinnerStats(
                            currentRank = currentRank,
                            text = if (!w.label().isNullOrBlank()) {
                                // The shown text prefers a non-blank label, then a non-blank name,
                                // else an empty string.
                                w.label()!!
                            } else if (!w.name().isNullOrBlank()) {
                                w.name()!!
                            } else {
                                ""
                            }
                        )
                    )
                )
            }

            embeddedWinners
        }
    }

    /**
     * Does nothing when already subscribed. A failed subscribe leaves the flag false and logs a
     * warning, so the next CONNECTED event tries again.
     */
    private fun subscribeToChannel() {
        if (subscribed) {
            return
        }

        subscribed = getChannelHelper().subscribe(
            getContestRepository().channel(),
            channelName,
            arrayOf(
                MessageTypes.ContestWinnerEvent.value(),
                MessageTypes.AwardEvent.value(),
                MessageTypes.ResultEvent.value(),
                MessageTypes.ContestStatusEvent.value()
            ),
            handler = { message ->
                if (getScope().isActive) {
                    // The handler doesn't process the message itself. It queues a suspend
                    // operation, so routing follows the queue's order, and messages arriving after
                    // the scope is cancelled are dropped.
                    addOperationToQueue {
                        routeMessage(message)
                    }
                }
            },
            onComplete = null
        )

        if (!subscribed) {
            logger.logEvent(
                "web_socket",
                mapOf(
                    Pair("caller", "WinnerEventManager->subscribeToChannel"),
                    Pair("message", "subscribedToChannel = false")
                ),
                LogLevel.WARNING
            )
        }
    }

    private fun unsubscribeFromChannel() {
        if (subscribed && getScope().isActive) {
            // A successful unsubscribe returns true and clears the flag; a failed one leaves it
            // set.
            subscribed = !getSubscriptionHelper().unsubscribe(
                getContestRepository().channel(),
                channelName
            )
        }
    }

    /**
     * Types are matched ignoring case. Any other type yields a result with null fields, an empty
     * string, the service's current status and false.
     */
    private suspend fun routeMessage(message: Message): MessageResult {
        return if (message.type().equals(MessageTypes.ContestWinnerEvent.value(), ignoreCase = true)) {
            getWinnerRepository().handleMessage(message, false)
        } else if (message.type().equals(MessageTypes.AwardEvent.value(), ignoreCase = true)) {
            getAwardService().handleMessage(message)
        } else if (message.type().equals(MessageTypes.ResultEvent.value(), ignoreCase = true)) {
            getResultRepository().handleMessage(message, false)
        } else if (message.type().equals(MessageTypes.ContestStatusEvent.value(), ignoreCase = true)) {
            getMessageRepository().handleMessage(message, false)
        } else {
            MessageResult(
                null,
                null,
                null,
                null,
                "",
                getContestService().currentStatus(),
                false
            )
        }
    }

    /**
     * Until this is called, no subscription is made, since subscribing happens only on a CONNECTED
     * state change. The key must match the one passed to removeListener in onDestroy.
     */
    internal fun registerConnectionListener() {
        getSocketConnectionManager().addListener(
            key = "WinnerEventManager",
            connectionKey = getContestRepository().connectionKey(),
            listener = object : ConnectionListener {
                override fun onConnectionStateChanged(
                    connectionState: ConnectionState,
                    firstChange: Boolean
                ) {
                    // A CONNECTED event after a reconnect calls subscribe again, but the
                    // subscribed flag turns it into a no-op when the earlier subscription still
                    // holds.
                    if (getScope().isActive && connectionState == ConnectionState.CONNECTED) {
                        subscribeToChannel()
                    }
                }
            }
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Must run before the scope is cancelled, because unsubscribeFromChannel only acts while
        // the scope is active.
        unsubscribeFromChannel()
        getSocketConnectionManager().removeListener("WinnerEventManager")
        // If nothing used the scope before, getScope creates it here just to cancel it.
        getScope().cancel()
    }

    /**
     * Returns null when the info, its title or its type is missing. A missing prize or image URL
     * becomes an empty string.
     */
    internal fun getWinnerHeader(): WinnerHeader? {
        val info = getContestRepository().info()
        val title = info?.title()
        val prize = info?.prize()
        val type = info?.type()
        val imageUrl = info?.imageUrl()

        return if (title != null && type != null) {
            WinnerHeader(
                title = title,
                prize = prize ?: "",
                type = type,
                imageUrl = imageUrl ?: ""
            )
        } else {
            null
        }
    }
}
