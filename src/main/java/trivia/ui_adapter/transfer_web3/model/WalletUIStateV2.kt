/*
 * Models the wallet screen as a closed set of states: two stateless singletons and three data
 * cases carrying addresses, an optional uri and sometimes a session topic.
 */
package trivia.ui_adapter.transfer_web3.model

sealed class WalletUIStateV2 {
    object Connect : WalletUIStateV2()
    object Loading : WalletUIStateV2()
    data class ShowAddress(
        val address: String,
        val sessionTopic: String,
        val uri: String?
    ) : WalletUIStateV2()

    data class VerifyAddress(
        val addressInWalletConnect: String,
        val sessionTopic: String,
        val uri: String?
    ) : WalletUIStateV2()

    /**
     * Unlike the other data cases, this one holds no session topic.
     */
    data class SwitchAccount(
        val addressInProfile: String,
        val addressInWalletConnect: String,
        val uri: String?
    ) : WalletUIStateV2()
}
