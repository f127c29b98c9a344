/*
 * Stand-in for the WalletConnect relay and for the wallet app at its other end, both outside programs:
 * an in-process relay that keeps the dapp's pairings, session proposals, sessions and session requests,
 * and hands the dapp's delegates their events on the main thread after a short relay delay, as the
 * real relay's socket would. The wallet's side (approve or reject a proposal, answer or reject a
 * request, change accounts) is [WalletConnectRelay.Wallet]; a user's wallet app, or a test, drives it.
 */
package com.walletconnect.android

import android.os.Handler
import android.os.Looper
import com.walletconnect.sign.client.Sign
import com.walletconnect.sign.client.SignClient
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object WalletConnectRelay {
    /** How long the relay takes to carry a message, in ms. */
    const val RELAY_DELAY_MILLIS = 100L

    private val random = SecureRandom()
    private val requestIds = AtomicLong(System.currentTimeMillis() * 1000)
    private val pairings = LinkedHashMap<String, Core.Model.Pairing>()
    private val proposals = LinkedHashMap<String, Sign.Params.Connect>()
    private val sessions = LinkedHashMap<String, Sign.Model.Session>()
    private val requests = LinkedHashMap<Long, Sign.Model.PendingRequest>()

    @Volatile
    var isConnected = false
        private set

    private fun hex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun deliver(event: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(event, RELAY_DELAY_MILLIS)
    }

    private fun dapp(event: SignClient.DappDelegate.() -> Unit) = deliver { SignClient.delegate?.event() }

    @Synchronized
    internal fun connect(onError: (Core.Model.Error) -> Unit) {
        isConnected = true
        dapp { onConnectionStateChange(Sign.Model.ConnectionState(true)) }
    }

    @Synchronized
    internal fun disconnect(onError: (Core.Model.Error) -> Unit) {
        if (!isConnected) {
            onError(Core.Model.Error(IllegalStateException("relay is not connected")))
            return
        }
        isConnected = false
        dapp { onConnectionStateChange(Sign.Model.ConnectionState(false)) }
    }

    @Synchronized
    internal fun createPairing(onError: (Core.Model.Error) -> Unit): Core.Model.Pairing? {
        val topic = hex(32)
        val symKey = hex(32)
        val pairing = Core.Model.Pairing(
            topic = topic,
            expiry = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(5),
            peerAppMetaData = null,
            relayProtocol = "irn",
            relayData = null,
            uri = "wc:$topic@2?relay-protocol=irn&symKey=$symKey",
            isActive = false,
            registeredMethods = "wc_sessionPropose,wc_sessionRequest",
        )
        pairings[topic] = pairing
        return pairing
    }

    @Synchronized
    internal fun pairings(): List<Core.Model.Pairing> = pairings.values.toList()

    @Synchronized
    internal fun deletePairing(topic: String, reason: String, onError: (Core.Model.Error) -> Unit) {
        if (pairings.remove(topic) == null) {
            onError(Core.Model.Error(IllegalStateException("no pairing $topic")))
            return
        }
        proposals.remove(topic)
        deliver { CoreClient.delegate?.onPairingDelete(Core.Model.DeletedPairing(topic, reason)) }
    }

    @Synchronized
    internal fun propose(connect: Sign.Params.Connect, onSuccess: () -> Unit, onError: (Sign.Model.Error) -> Unit) {
        when {
            !isConnected -> onError(Sign.Model.Error(IllegalStateException("relay is not connected")))
            !pairings.containsKey(connect.pairing.topic) -> onError(Sign.Model.Error(IllegalStateException("no pairing ${connect.pairing.topic}")))
            else -> {
                proposals[connect.pairing.topic] = connect
                onSuccess()
            }
        }
    }

    @Synchronized
    internal fun sessions(): List<Sign.Model.Session> = sessions.values.toList()

    @Synchronized
    internal fun request(
        request: Sign.Params.Request,
        onSuccess: (Sign.Model.SentRequest) -> Unit,
        onError: (Sign.Model.Error) -> Unit,
    ) {
        val session = sessions[request.sessionTopic]
        val namespace = session?.namespaces?.get(request.chainId.substringBefore(':'))
        when {
            !isConnected -> onError(Sign.Model.Error(IllegalStateException("relay is not connected")))
            session == null -> onError(Sign.Model.Error(IllegalStateException("no session ${request.sessionTopic}")))
            namespace == null || request.method !in namespace.methods ->
                onError(Sign.Model.Error(IllegalArgumentException("${request.method} on ${request.chainId} is not in the session")))
            else -> {
                val id = requestIds.incrementAndGet()
                requests[id] = Sign.Model.PendingRequest(id, request.sessionTopic, request.method, request.chainId, request.params)
                onSuccess(Sign.Model.SentRequest(id, request.sessionTopic, request.method, request.params, request.chainId))
            }
        }
    }

    @Synchronized
    internal fun pendingRequests(): List<Sign.Model.PendingRequest> = requests.values.toList()

    @Synchronized
    internal fun deleteSession(
        disconnect: Sign.Params.Disconnect,
        onSuccess: (Sign.Params.Disconnect) -> Unit,
        onError: (Sign.Model.Error) -> Unit,
    ) {
        if (sessions.remove(disconnect.sessionTopic) == null) {
            onError(Sign.Model.Error(IllegalStateException("no session ${disconnect.sessionTopic}")))
            return
        }
        requests.values.removeAll { it.topic == disconnect.sessionTopic }
        onSuccess(disconnect)
    }

    /** The wallet app's side of the relay. */
    object Wallet {
        /** The pairing topic that a wallet reads from a pairing URI ("wc:<topic>@2?..."). */
        fun topicOf(uri: String): String = uri.removePrefix("wc:").substringBefore('@')

        /**
         * Approves the dapp's proposal on the pairing of [uri] with [accounts] ("eip155:<chain>:<address>"),
         * giving the methods and events the dapp asked for. Returns the session topic.
         */
        fun approve(uri: String, accounts: List<String>, metaData: Core.Model.AppMetaData? = null): String =
            synchronized(WalletConnectRelay) {
                val pairingTopic = topicOf(uri)
                val proposal = proposals.remove(pairingTopic) ?: error("no proposal on pairing $pairingTopic")
                val namespaces = proposal.namespaces.orEmpty().mapValues { (key, wanted) ->
                    Sign.Model.Namespace.Session(
                        chains = wanted.chains,
                        accounts = accounts.filter { it.startsWith("$key:") },
                        methods = wanted.methods,
                        events = wanted.events,
                    )
                }
                val topic = hex(32)
                val session = Sign.Model.Session(
                    pairingTopic = pairingTopic,
                    topic = topic,
                    expiry = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(7),
                    namespaces = namespaces,
                    metaData = metaData,
                )
                sessions[topic] = session
                pairings[pairingTopic]?.let { pairings[pairingTopic] = it.copy(isActive = true, peerAppMetaData = metaData) }
                dapp { onSessionApproved(Sign.Model.ApprovedSession(topic, metaData, namespaces, accounts)) }
                topic
            }

        /** Rejects the dapp's proposal on the pairing of [uri]. */
        fun reject(uri: String, reason: String) = synchronized(WalletConnectRelay) {
            val pairingTopic = topicOf(uri)
            proposals.remove(pairingTopic) ?: error("no proposal on pairing $pairingTopic")
            dapp { onSessionRejected(Sign.Model.RejectedSession(pairingTopic, reason)) }
        }

        /** Replaces the accounts of a session (the user picked another account or chain in the wallet). */
        fun updateAccounts(sessionTopic: String, accounts: List<String>) = synchronized(WalletConnectRelay) {
            val session = sessions[sessionTopic] ?: error("no session $sessionTopic")
            val namespaces = session.namespaces.mapValues { (key, namespace) ->
                namespace.copy(accounts = accounts.filter { it.startsWith("$key:") })
            }
            sessions[sessionTopic] = session.copy(namespaces = namespaces)
            dapp { onSessionUpdate(Sign.Model.UpdatedSession(sessionTopic, namespaces)) }
        }

        /** Ends a session from the wallet's side. */
        fun deleteSession(sessionTopic: String) = synchronized(WalletConnectRelay) {
            sessions.remove(sessionTopic) ?: error("no session $sessionTopic")
            requests.values.removeAll { it.topic == sessionTopic }
            dapp { onSessionDelete(Sign.Model.DeletedSession.Success(sessionTopic, "Disconnected by the wallet")) }
        }

        /** The requests the dapp sent that the wallet has not answered yet, oldest first. */
        fun pendingRequests(): List<Sign.Model.PendingRequest> = WalletConnectRelay.pendingRequests()

        /** Answers a request with its result (a signature for personal_sign, a transaction hash for eth_sendTransaction). */
        fun respond(requestId: Long, result: String) = answer(requestId, Sign.Model.JsonRpcResponse.JsonRpcResult(requestId, result))

        /** Rejects a request, as a user who declines it in the wallet. */
        fun reject(requestId: Long, code: Int = 5000, message: String = "User rejected.") =
            answer(requestId, Sign.Model.JsonRpcResponse.JsonRpcError(requestId, code, message))

        private fun answer(requestId: Long, response: Sign.Model.JsonRpcResponse) = synchronized(WalletConnectRelay) {
            val request = requests.remove(requestId) ?: error("no request $requestId")
            dapp { onSessionRequestResponse(Sign.Model.SessionRequestResponse(request.topic, request.chainId, request.method, response)) }
        }
    }
}
