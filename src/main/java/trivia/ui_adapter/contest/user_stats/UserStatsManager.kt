/*
 * Tracks a contest's live player count over a stats socket channel and exposes it as formatted
 * text in stateFlow. start registers a connection listener, and each CONNECTED event subscribes to
 * the stats channel unless a subscription is already held. Each incoming message is deserialized
 * on the main dispatcher, formatted by formatCount and emitted. Dependencies resolve lazily from a
 * Koin scope keyed by diScopeId. onDestroy, run as a lifecycle observer, unsubscribes, removes the
 * listener and cancels the scope, after which connection events no longer subscribe.
 */
package trivia.ui_adapter.contest.user_stats

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.GameStatsModel
import trivia.library.websocket_connection.dto.StatsChannelEvent
import trivia.library.websocket_connection.model.SocketMessage
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager

class UserStatsManager(
    private val diScopeId: String,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val deserializeEventModel: DeserializeEventModel,
) : KoinComponent, LifecycleObserver {

    /**
     * With SupervisorJob, a failing message job does not cancel the scope or the other jobs in it.
     */
    private val coroutineScope by lazy { CoroutineScope(dispatcherProvider.main() + SupervisorJob()) }
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val socketConnectionManager: SocketConnectionManager by diScope.inject { parametersOf(diScopeId) }
    private val contestSession: NonPersistentContestSession by diScope.inject()
    /**
     * statsBackend is read from the session when the use case is first injected.
     */
    private val subscribeToChannel: SubscribeToChannel by diScope.inject { parametersOf(contestSession.statsBackend) }
    private val unsubscribeFromChannel: UnsubscribeFromChannel by diScope.inject { parametersOf(contestSession.statsBackend) }

    var isSubscribed = false
    /**
     * Starts at "1", the same text formatCount gives for a non-positive count.
     */
    val stateFlow = MutableStateFlow("1")
    /**
     * Set by the first start call so that later calls return before adding another listener.
     */
    private val started = AtomicBoolean(false)

    // Formats a player count as e.g. "999", "1.5K" or "2M 300K"; non-positive counts show as "1".
    fun formatCount(count: Long, locale: Locale = Locale.getDefault()): String {
        if (count < 1000) return if (count > 0) count.toString() else "1"

        val formatter = DecimalFormat("#.#", DecimalFormatSymbols(locale)).apply {
            roundingMode = RoundingMode.HALF_EVEN
        }

        var millions = (count / 1000000).toInt()
        // Remainder is the thousands part, e.g. 1,234,567 gives millions 1 and remainder about
        // 234.567, formatted "234.6", so the result is "1M 234.6K".
        var remainder = count / 1000.0f % 1000
        // A remainder that rounds to a whole thousand is carried into the millions.
        if (formatter.format(remainder) == formatter.format(1000)) {
            // E.g. 999,960 gives remainder 999.96, which formats as "1000", so the result becomes
            // "1M".
            millions += 1
            remainder = 0f
        }

        return when {
            // A remainder below one thousand drops the K part, e.g. 2,000,400 gives "2M".
            millions > 0 -> if (remainder < 1) "${millions}M" else "${millions}M ${formatter.format(remainder)}K"
            else -> "${formatter.format(remainder)}K"
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs before cancel, because unsubscribeFromStats does nothing once the scope is
        // inactive.
        unsubscribeFromStats()
        socketConnectionManager.removeListener("UserStatsManager", contestSession.statsBackend)
        coroutineScope.cancel()
    }

    fun start() {
        if (started.get()) return
        started.set(true)
        socketConnectionManager.addListener(
            "UserStatsManager",
            contestSession.statsBackend,
            object : SocketConnectionListener {
                override fun onStateChanged(connectionState: SocketConnectionState, canRetry: Boolean) {
                    // Reconnects call this again, and the isSubscribed check in subscribeToStats
                    // keeps them from subscribing twice.
                    if (coroutineScope.isActive && connectionState == SocketConnectionState.CONNECTED) subscribeToStats()
                }
            }
        )
    }

    /**
     * Passed to subscribe as the message handler. Messages that deserialize to null emit nothing.
     */
    private fun processStatsEvents(message: SocketMessage): Job = coroutineScope.launch(dispatcherProvider.main()) {
        deserializeEventModel.deserialize(message, StatsChannelEvent.GameStats.name, GameStatsModel::class.java)
            ?.let {
                // tryEmit on a MutableStateFlow always succeeds, and an equal string does not
                // notify collectors again.
                if (coroutineScope.isActive) stateFlow.tryEmit(formatCount(it.playerCount))
            }
    }

    private fun subscribeToStats() {
        if (!isSubscribed) {
            // A false result leaves isSubscribed false and logs a warning, so the next CONNECTED
            // event tries again.
            isSubscribed =
                subscribeToChannel.subscribe(
                    contestSession.statsChannel,
                    StatsChannelEvent.GameStats.name,
                    arrayOf(
                        StatsChannelEvent.GameStats.name
                    ),
                    ::processStatsEvents,
                    null
                )

            when (isSubscribed) {
                false -> {
                    logger.logEvent(
                        "socket", mapOf(
                            "caller" to "UserStatsManager->subscribeToChannel",
                            "message" to "isStatsSubscribed = false"
                        ),
                        OkLogLevel.WARNING
                    )
                }
                else -> {}
            }
        }
    }

    private fun unsubscribeFromStats() {
        if (isSubscribed && coroutineScope.isActive) {
            // isSubscribed is cleared only when unsubscribe reports success. Otherwise it stays
            // true.
            isSubscribed = !unsubscribeFromChannel.unsubscribe(contestSession.statsChannel, StatsChannelEvent.GameStats.name)
        }
    }
}
