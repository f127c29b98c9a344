/*
 * Maps every wallet state to its one address, or null for stateless states.
 */
package trivia.ui_adapter.transfer_web3.model

fun WalletUIStateV2.addressOf() = when (this) {
    WalletUIStateV2.Connect -> null
    WalletUIStateV2.Loading -> null
    is WalletUIStateV2.ShowAddress -> this.address
    is WalletUIStateV2.SwitchAccount -> this.addressInProfile
    is WalletUIStateV2.VerifyAddress -> this.addressInWalletConnect
}
