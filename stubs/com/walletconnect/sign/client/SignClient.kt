/*
 * Stand-in for the WalletConnect v2 Sign SDK's SignClient (com.walletconnect:sign), which no registry
 * serves: session proposals, sessions and session requests, carried by the in-process [WalletConnectRelay].
 */
package com.walletconnect.sign.client

import com.walletconnect.android.WalletConnectRelay

object SignClient {
    interface DappDelegate {
        fun onSessionApproved(approvedSession: Sign.Model.ApprovedSession)
        fun onSessionRejected(rejectedSession: Sign.Model.RejectedSession)
        fun onSessionUpdate(updatedSession: Sign.Model.UpdatedSession)
        fun onSessionEvent(sessionEvent: Sign.Model.SessionEvent)
        fun onSessionExtend(session: Sign.Model.Session)
        fun onSessionDelete(deletedSession: Sign.Model.DeletedSession)
        fun onSessionRequestResponse(response: Sign.Model.SessionRequestResponse)
        fun onConnectionStateChange(state: Sign.Model.ConnectionState)
        fun onError(error: Sign.Model.Error)
    }

    @Volatile
    internal var delegate: DappDelegate? = null

    /**
     * This stub has no initialize step and stores the delegate at once, whereas the SDK's
     * SignClient throws IllegalStateException here and in its other calls until initialize has
     * run.
     */
    fun setDappDelegate(delegate: DappDelegate) {
        this.delegate = delegate
    }

    fun connect(connect: Sign.Params.Connect, onSuccess: () -> Unit, onError: (Sign.Model.Error) -> Unit) {
        WalletConnectRelay.propose(connect, onSuccess, onError)
    }

    fun getListOfActiveSessions(): List<Sign.Model.Session> = WalletConnectRelay.sessions()

    fun request(
        request: Sign.Params.Request,
        onSuccess: (Sign.Model.SentRequest) -> Unit,
        onError: (Sign.Model.Error) -> Unit,
    ) {
        WalletConnectRelay.request(request, onSuccess, onError)
    }

    fun getPendingRequests(topic: String): List<Sign.Model.PendingRequest> =
        WalletConnectRelay.pendingRequests().filter { it.topic == topic }

    fun disconnect(
        disconnect: Sign.Params.Disconnect,
        onSuccess: (Sign.Params.Disconnect) -> Unit,
        onError: (Sign.Model.Error) -> Unit,
    ) {
        WalletConnectRelay.deleteSession(disconnect, onSuccess, onError)
    }
}
