/*
 * Routes auto-pilot socket events into a caller-supplied operation queue and runs a per-second
 * contest countdown exposed as LiveData. After observeConnection registers a listener, a CONNECTED
 * state subscribes to the channel for two event names. Each message is wrapped as a suspend
 * operation that dispatches it to one of two handlers and returns a QueueOperationResult.
 * Dependencies resolve lazily from a Koin scope looked up by diScopeId, and onDestroy tears down
 * the subscription, listener, countdown and coroutine scope.
 */
package trivia.ui_feature.contest.auto_pilot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import dispatchers.DispatcherProvider

import events.SocketEvent

import handlers.FirstEventHandler
import handlers.SecondEventHandler

import kotlin.math.ceil
import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import logging.LogType
import logging.Logger

import operations.QueueOperationResult

import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

import repository.StateRepository
import repository.StatsRepository

import socket.Message

import state.ConnectionState

import subscription.Subscriber
import subscription.Unsubscriber

import trivia.ui_feature.contest.connection.SocketConnectionManager

import usecase.SkipCountdownUseCase

/**
 * addOperationToQueue receives the work instead of running it, so event handling happens when the
 * queue owner executes it.
 */
class AutoPilotEventManager(
    private val diScopeId: String,
    private val logger: Logger,
    private val dispatcherProvider: DispatcherProvider,
    private val addOperationToQueue: (suspend () -> QueueOperationResult) -> Unit,
) : KoinComponent, LifecycleObserver {
    /**
     * Set only from the results of subscribe and unsubscribe, and guards against subscribing twice
     * on repeated CONNECTED notifications.
     */
    private var isSubscribed = false
    private val channelName: String = "autoPilotEvents"

    /**
     * SupervisorJob keeps one failing child from cancelling the scope's other jobs. The scope is
     * built on first use and cancelled only in onDestroy.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(dispatcherProvider.main() + SupervisorJob()) }
    private val koinScope: Scope by lazy {
        getKoin().e(diScopeId, mn.b_2.d("contest"))
    }

    /**
     * Injected members resolve through koinScope on first access, not at construction.
     */
    private val socketConnectionManager: SocketConnectionManager by koinScope.inject {
        ln.b_2.b(diScopeId)
    }

    private val statsRepository: StatsRepository by koinScope.inject()

    private val stateRepository: StateRepository by koinScope.inject()

    private val firstEventHandler: FirstEventHandler by koinScope.inject()

    private val secondEventHandler: SecondEventHandler by koinScope.inject()

    private val skipCountdownUseCase: SkipCountdownUseCase by koinScope.inject()

    private val subscriber: Subscriber by koinScope.inject {
        ln.b_2.b(statsRepository.socketKey)
    }

    private val unsubscriber: Unsubscriber by koinScope.inject {
        ln.b_2.b(statsRepository.socketKey)
    }

    /**
     * The listener name must match the one passed to removeListener in onDestroy. Each CONNECTED
     * state while the scope is active calls subscribeToChannel, which returns early if already
     * subscribed.
     */
    fun observeConnection() {
        socketConnectionManager.addListener(
            "AutoPilotEventManager", statsRepository.socketKey,
        ) { state, _ ->
            if (scope.isActive && state == ConnectionState.CONNECTED) {
                subscribeToChannel()
            }
        }
    }

    private suspend fun processEvents(message: Message): QueueOperationResult {
        // Names are compared ignoring case. A message matching neither event reaches no handler
        // but still yields a result.
        if (message.event.equals(SocketEvent.FirstEvent.eventName, true)) {
            firstEventHandler.handle(message)
        } else if (message.event.equals(SocketEvent.SecondEvent.eventName, true)) {
            secondEventHandler.handle(message)
        }
        // subTitle is read after the handler has run, so the result reflects any change the
        // handler made.
        return QueueOperationResult(
            null,
            null,
            null,
            null,
            "",
            stateRepository.subTitle,
            false
        )
    }

    private fun subscribeToChannel() {
        if (isSubscribed) return

        // A failed subscribe leaves isSubscribed false, so the next CONNECTED notification
        // retries.
        isSubscribed = subscriber.subscribe(
            socket = statsRepository.socketName,
            topic = channelName,
            events = arrayOf(
                SocketEvent.FirstEvent.eventName,
                SocketEvent.SecondEvent.eventName,
            ),
            listener = { message: Message ->
                if (scope.isActive) {
                    addOperationToQueue {
                        processEvents(message)
                    }
                }
            },
            onError = null,
        )

        if (!isSubscribed) {
            logger.log(
                key = "web_socket",
                dataMap = mapOf(
                    "caller" to "AutoPilotEventManager->subscribeToChannel",
                    "message" to "isStatsSubscribed = false"
                ),
                logType = LogType.Error
            )
        }

    }

    private fun unsubscribeFromChannel() {
        if (isSubscribed && scope.isActive) {
            // isSubscribed becomes true only when unsubscribe returns false, so a failed
            // unsubscribe still counts as subscribed.
            isSubscribed = false == unsubscriber.unsubscribe(
                socket = statsRepository.socketName,
                topic = channelName
            )
        }
    }

    fun skipCountdown(): Job = scope.launch {
        skipCountdownUseCase()
    }

    private val countdownSeconds = MutableLiveData<Int>()

    val countdownSecondsLive: LiveData<Int> = countdownSeconds

    private var countdownJob: Job? = null

    /**
     * Example: with 5400 ms left the remainder is 400, so it emits 6 and waits 400 ms, then emits
     * 5 down to 0 a second apart, 5400 ms in all. With 5200 ms left it emits 5, waits 1200 ms,
     * then ticks each second.
     */
    fun startContestCountdown(endTimeMillis: Long) {
        // Cancelling first ensures only one countdown job emits values at a time.
        cancelCountdown()

        val initialMillis = endTimeMillis - System.currentTimeMillis()

        if (initialMillis > 0L) {

            countdownJob = scope.launch(dispatcherProvider.io()) {
                val remainder = initialMillis % 1000

                // The first tick absorbs the sub-second remainder so later ticks land on whole seconds
                val delayAfterLast = if (remainder >= 350) remainder else remainder + 1000

                var seconds = when {
                    remainder >= 350 -> ceil(initialMillis / 1000.0)
                    else -> floor(initialMillis / 1000.0)
                }.toInt()

                val lastSecond = seconds

                while (seconds >= 0) {
                    if (scope.isActive) {
                        countdownSeconds.m(seconds)


                        // At zero the loop breaks without a delay, so 0 is the last value emitted.
                        when {
                            seconds == lastSecond -> delay(delayAfterLast)
                            seconds > 0 -> delay(1000L)
                            else -> break
                        }
                    }

                    seconds--
                }
            }
        } else {
            countdownSeconds.m(0)
        }
    }

    fun cancelCountdown() {
        countdownJob?.let { job: Job -> job.cancel() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // unsubscribeFromChannel checks scope.isActive, so it must run before scope.cancel or the
        // unsubscribe would be skipped.
        unsubscribeFromChannel()
        socketConnectionManager.removeListener("AutoPilotEventManager")
        cancelCountdown()
        scope.cancel()
    }

}
