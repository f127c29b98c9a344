/*
 * Builds and tears down a contest's realtime socket objects inside a Koin scope, driven by the
 * NonPersistentContestSession held in that scope. createScopedSocketObjects first sets flags on
 * the session for the backends that any of its five backend fields name, then resolves
 * connections, publishers and subscribers for those backends. releaseScopedSocketObjects reads the
 * same flags to decide what to close, so it relies on creation having run on the same scope. Here
 * Rest gets neither a flag nor a connection, only a publisher.
 */
package trivia.ui_adapter.contest

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.util.Log
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.local_contest_backend.ContestServerOrchestrator
import trivia.feature.local_contest_backend.model.LocalContestDataModel
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.RealTimeConnection
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend
import trivia.plugin.scarlet_websocket.internal.SocketManager
import trivia.plugin.scarlet_websocket.service.SocketInteraction

class ContestSocketFactory {

    companion object {

        /**
         * Objects are resolved for their effect of being built in the scope, and the return values
         * are discarded. Example: chat is Ably, stats is Trivia and the other three are Rest. This
         * sets active and paused, so the Ably client and connection and the Trivia interaction,
         * manager and connection are built. It then builds the Rest and Ably publishers and a
         * Trivia subscriber.
         */
        fun createScopedSocketObjects(scope: Scope, contestDataModel: LocalContestDataModel?, logger: OKLogger) {
            logger.logEventMessage(
                "socket",
                "createScopedSocketObjects",
                OkLogLevel.INFO
            )

            val session = scope.get<NonPersistentContestSession>()
            // Must run before the checks below, since it sets the flags they read.
            updateActiveWsConnections(logger = logger, nonPersistentSession = session)

            // joinPending is set when any backend field is LocalTutorial; contestDataModel must
            // then be non-null or the !! throws.
            if (session.joinPending) {
                // Local Backend Connections
                scope.get<RealTimeConnection>(qualifier = named(SocketBackend.LocalTutorial))
                scope.get<ContestServerOrchestrator> {
                    parametersOf(
                        contestDataModel!!,
                        session.contestRules.extraHealthAllowed
                    )
                }
            }
            // The Ably client is resolved before its connection, with the message hub's token
            // request as its parameter.
            if (session.active) {
                // Ably Backend Connections
                scope.get<AblyRealtime> {
                    parametersOf(session.msgHub.tokenRequest)
                }
                scope.get<RealTimeConnection>(qualifier = named(SocketBackend.Ably))
            }
            // SocketInteraction and SocketManager are resolved before the Trivia connection; a
            // null contest code is replaced by an empty string.
            if (session.paused) {
                // Trivia Backend Connections
                scope.get<SocketInteraction> { parametersOf(session.contestCode ?: "") }
                scope.get<SocketManager> { parametersOf(session.fallbackValue) }
                scope.get<RealTimeConnection>(qualifier = named(SocketBackend.Trivia))
            }

            // Publishers
            if (session.chatBackend == SocketBackend.Rest || session.subscribeBackend == SocketBackend.Rest) {
                // One publisher per backend is resolved when chat or subscribe uses that backend;
                // the Rest one needs a non-null messageToken or the !! throws.
                scope.get<RealTimePublisher>(qualifier = named(SocketBackend.Rest)) {
                    parametersOf(session.fallbackValue, session.msgHub.messageToken!!)
                }
            }
            if (session.chatBackend == SocketBackend.LocalTutorial || session.subscribeBackend == SocketBackend.LocalTutorial)
                scope.get<RealTimePublisher>(qualifier = named(SocketBackend.LocalTutorial))
            if (session.chatBackend == SocketBackend.Ably || session.subscribeBackend == SocketBackend.Ably)
                scope.get<RealTimePublisher>(qualifier = named(SocketBackend.Ably))
            if (session.chatBackend == SocketBackend.Trivia || session.subscribeBackend == SocketBackend.Trivia)
                scope.get<RealTimePublisher>(qualifier = named(SocketBackend.Trivia))

            // Subscribers
            if (session.presenceBackend == SocketBackend.LocalTutorial ||
                session.secondaryBackend == SocketBackend.LocalTutorial ||
                session.statsBackend == SocketBackend.LocalTutorial
            )
                // Presence, secondary and stats share one subscriber per backend; a Rest value in
                // these fields resolves nothing.
                scope.get<RealTimeSubscriber>(qualifier = named(SocketBackend.LocalTutorial))
            if (session.presenceBackend == SocketBackend.Ably ||
                session.secondaryBackend == SocketBackend.Ably ||
                session.statsBackend == SocketBackend.Ably
            )
                scope.get<RealTimeSubscriber>(qualifier = named(SocketBackend.Ably))
            if (session.presenceBackend == SocketBackend.Trivia ||
                session.secondaryBackend == SocketBackend.Trivia ||
                session.statsBackend == SocketBackend.Trivia
            )
                scope.get<RealTimeSubscriber>(qualifier = named(SocketBackend.Trivia))
        }

        /**
         * Closes only what the session flags mark, mirroring creation. Everything runs inside one
         * try, so any failure, including a failed scope lookup, stops the remaining steps. It also
         * skips the success log and is logged at ERROR instead of being rethrown.
         */
        fun releaseScopedSocketObjects(scope: Scope, logger: OKLogger) {
            try {
                val session = scope.get<NonPersistentContestSession>()

                if (session.paused) scope.get<SocketManager>().close()
                // The local backend's socket: closing it stops the contest server it runs (ContestServerOrchestrator).
                if (session.joinPending) scope.get<RealTimeConnection>(qualifier = named(SocketBackend.LocalTutorial)).disconnect()
                if (session.active) {
                    // Clears the client's log handler before close and the library-wide Log
                    // handler after it.
                    scope.get<AblyRealtime>().apply {
                        options.logHandler = null
                        close()
                        Log.setHandler(null)
                    }
                }
                logger.logEventMessage(
                    "socket",
                    "releaseScopedSocketObjects",
                    OkLogLevel.INFO
                )
            } catch (t: Throwable) {
                logger.logEventMessage(
                    "socket",
                    "releaseScopedSocketObjects: ${t.describeThrowable()}",
                    OkLogLevel.ERROR
                )
            }
        }

        /**
         * Sets joinPending, active or paused to true when any of the chat, subscribe, presence,
         * secondary or stats backends is LocalTutorial, Ably or Trivia respectively. It never sets
         * them to false, so a flag already true stays true. Each match also logs an INFO event
         * naming the connection kind.
         */
        private fun updateActiveWsConnections(logger: OKLogger, nonPersistentSession: NonPersistentContestSession) {
            with(nonPersistentSession) {
                if (chatBackend == SocketBackend.LocalTutorial ||
                    subscribeBackend == SocketBackend.LocalTutorial ||
                    presenceBackend == SocketBackend.LocalTutorial ||
                    secondaryBackend == SocketBackend.LocalTutorial ||
                    statsBackend == SocketBackend.LocalTutorial
                ) {
                    val eventDTO = "updateActiveWsConnections: localWsConnection"
                    logger.logEventMessage(
                        "socket",
                        eventDTO,
                        OkLogLevel.INFO
                    )
                    joinPending = true
                }
                if (chatBackend == SocketBackend.Ably ||
                    subscribeBackend == SocketBackend.Ably ||
                    presenceBackend == SocketBackend.Ably ||
                    secondaryBackend == SocketBackend.Ably ||
                    statsBackend == SocketBackend.Ably
                ) {
                    val eventDTO = "updateActiveWsConnections: ablyWsConnection"
                    logger.logEventMessage(
                        "socket",
                        eventDTO,
                        OkLogLevel.INFO
                    )
                    active = true
                }
                if (chatBackend == SocketBackend.Trivia ||
                    subscribeBackend == SocketBackend.Trivia ||
                    presenceBackend == SocketBackend.Trivia ||
                    secondaryBackend == SocketBackend.Trivia ||
                    statsBackend == SocketBackend.Trivia
                ) {
                    val eventDTO = "updateActiveWsConnections: scarletWsConnection"
                    logger.logEventMessage(
                        "socket",
                        eventDTO,
                        OkLogLevel.INFO
                    )
                    paused = true
                }
            }
        }
    }

}
