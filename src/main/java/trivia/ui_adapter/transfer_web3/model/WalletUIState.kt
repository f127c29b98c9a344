/*
 * Closed set of wallet UI states that callers can match exhaustively; each data state carries the
 * SessionState.
 */
package trivia.ui_adapter.transfer_web3.model

import walletconnect.core.session_state.model.SessionState

sealed class WalletUIState {
    object Connect : WalletUIState()
    data class ShowAddress(
        val address: String,
        val sessionState: SessionState
    ) : WalletUIState()

    data class VerifyAddress(
        val addressInWalletConnect: String,
        val sessionState: SessionState
    ) : WalletUIState()

    /**
     * Holds both addresses, the profile one and the WalletConnect one.
     */
    data class SwitchAccount(
        val addressInProfile: String,
        val addressInWalletConnect: String,
        val sessionState: SessionState
    ) : WalletUIState()

    /**
     * Unlike SwitchAccount, the profile address and current chain id may be null.
     */
    data class SwitchChain(
        val addressInWalletConnect: String,
        val addressInProfile: String?,
        val currentChainId: Int?,
        val requiredChainId: Int,
        val sessionState: SessionState
    ) : WalletUIState()

    /**
     * Like Connect, Loading carries no address or session.
     */
    object Loading : WalletUIState()
}
