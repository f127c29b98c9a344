/*
 * Receives WalletConnect Sign and Core callbacks in one singleton and republishes each callback's
 * model object on a shared flow. Pairing deletions go to pairingEvents and every other callback
 * goes to signEvents. Both flows are typed Any, so collectors must check each event's type. The
 * init block registers the delegates on first access of the object, so no callbacks reach it
 * before something touches it.
 */
package trivia.ui_adapter.transfer_web3

import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.sign.client.Sign
import com.walletconnect.sign.client.SignClient
import kotlinx.coroutines.flow.MutableSharedFlow

object CoreAndSignDelegate : SignClient.DappDelegate, CoreClient.CoreDelegate {

    /**
     * With no replay, events emitted while nobody collects are lost. For a slow collector, tryEmit
     * never suspends and instead drops events once 100 are buffered.
     */
    val pairingEvents = MutableSharedFlow<Any>(extraBufferCapacity = 100)
    val signEvents = MutableSharedFlow<Any>(extraBufferCapacity = 100)

    init {
        SignClient.setDappDelegate(this)
        CoreClient.setDelegate(this)
    }

    override fun onConnectionStateChange(state: Sign.Model.ConnectionState) {
        signEvents.tryEmit(state)
    }

    override fun onError(error: Sign.Model.Error) {
        signEvents.tryEmit(error)
    }

    override fun onPairingDelete(deletedPairing: Core.Model.DeletedPairing) {
        pairingEvents.tryEmit(deletedPairing)
    }

    override fun onSessionApproved(approvedSession: Sign.Model.ApprovedSession) {
        signEvents.tryEmit(approvedSession)
    }

    override fun onSessionDelete(deletedSession: Sign.Model.DeletedSession) {
        signEvents.tryEmit(deletedSession)
    }

    override fun onSessionEvent(sessionEvent: Sign.Model.SessionEvent) {
        signEvents.tryEmit(sessionEvent)
    }

    override fun onSessionExtend(session: Sign.Model.Session) {
        signEvents.tryEmit(session)
    }

    override fun onSessionRejected(rejectedSession: Sign.Model.RejectedSession) {
        signEvents.tryEmit(rejectedSession)
    }

    override fun onSessionRequestResponse(response: Sign.Model.SessionRequestResponse) {
        signEvents.tryEmit(response)
    }

    override fun onSessionUpdate(updatedSession: Sign.Model.UpdatedSession) {
        signEvents.tryEmit(updatedSession)
    }
}
