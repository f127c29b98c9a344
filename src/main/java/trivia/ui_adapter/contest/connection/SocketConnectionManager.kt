package trivia.ui_adapter.contest.connection

import java.util.concurrent.ConcurrentHashMap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import trivia.feature.contest.domain.realtime.socket.ConnectToSocket
import trivia.feature.contest.domain.realtime.socket.DisconnectFromSocket
import trivia.feature.contest.domain.realtime.socket.ReconnectToSocket
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.model.SocketBackend

/**
 * Connects the contest's realtime backends and tells each registered listener the state of the
 * backend it listens on. A backend that drops is reconnected after a delay while its
 * SocketConnectionRetryState allows; listeners learn through canRetry whether another try follows.
 * scopeId names the Koin scope that holds the contest's connections. Observing the contest screen,
 * it disconnects them when the screen is destroyed.
 */
class SocketConnectionManager(
    private val scopeId: String,
    private val session: NonPersistentContestSession,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
) : KoinComponent, DefaultLifecycleObserver {

    private class Registration(val backend: SocketBackend, val listener: SocketConnectionListener)

    private val listeners = ConcurrentHashMap<String, Registration>()
    private val states = ConcurrentHashMap<SocketBackend, SocketConnectionState>()
    private val retryStates = ConcurrentHashMap<SocketBackend, SocketConnectionRetryState>()
    private val willRetryFlags = ConcurrentHashMap<SocketBackend, Boolean>()
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.default())

    private val diScope get() = getKoin().getScope(scopeId)

    /**
     * A listener added after its backend reported a state hears that state at once.
     */
    fun addListener(socketListenerId: String, connectId: SocketBackend, listener: SocketConnectionListener) {
        listeners[socketListenerId] = Registration(connectId, listener)
        states[connectId]?.let { listener.onStateChanged(it, willRetryFlags[connectId] ?: false) }
    }

    fun removeListener(socketListenerId: String, connectId: SocketBackend? = null) {
        listeners.remove(socketListenerId)
    }

    /**
     * Connects every backend the session's channels use, once each.
     */
    fun connect() {
        backends().forEach { backend ->
            logger.logEventMessage("socket", "connect $backend", OkLogLevel.INFO)
            diScope.get<ConnectToSocket> { parametersOf(backend) }.connect { state -> onState(backend, state) }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) = disconnect()

    fun disconnect() {
        backends().forEach { backend ->
            retryStates.getOrPut(backend) { SocketConnectionRetryState() }.cancelled = true
            diScope.get<DisconnectFromSocket> { parametersOf(backend) }.disconnect()
        }
        scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
    }

    /** The backends whose connections ContestSocketFactory creates for the session's channels (REST only publishes). */
    private fun backends(): Set<SocketBackend> = linkedSetOf(
        session.primaryBackend, session.secondaryBackend, session.subscribeBackend, session.presenceBackend,
        session.chatBackend, session.statsBackend,
    ).filterTo(linkedSetOf()) { it != SocketBackend.Rest }

    private fun onState(backend: SocketBackend, state: SocketConnectionState) {
        states[backend] = state
        val retry = retryStates.getOrPut(backend) { SocketConnectionRetryState() }
        when (state) {
            SocketConnectionState.CONNECTED -> retry.reset()
            SocketConnectionState.FAILED -> retry.recordFailure()
            else -> Unit
        }
        val dropped = state == SocketConnectionState.DISCONNECTED || state == SocketConnectionState.SUSPENDED ||
            state == SocketConnectionState.FAILED
        val willRetry = dropped && retry.canRetry()
        willRetryFlags[backend] = willRetry
        listeners.values.filter { it.backend == backend }.forEach { it.listener.onStateChanged(state, willRetry) }
        if (willRetry) {
            val wait = retry.currentDelayMillis
            retry.recordRetry()
            scope.launch {
                delay(wait)
                logger.logEventMessage("socket", "reconnect $backend (${retry.retryCount})", OkLogLevel.INFO)
                // The connection keeps the listener connect gave it; a reconnect adds none. A closed
                // contest scope (the screen is gone) has nothing left to reconnect.
                getKoin().getScopeOrNull(scopeId)?.get<ReconnectToSocket> { parametersOf(backend) }?.reconnect()
            }
        }
    }
}
