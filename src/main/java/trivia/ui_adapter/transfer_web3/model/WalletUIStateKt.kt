@file:JvmName("WalletUIStateKt")

package trivia.ui_adapter.transfer_web3.model

/** Address shown for this state, or null while connecting or loading. */
fun WalletUIState.addressOf(): String? = when (this) {
    is WalletUIState.Connect -> null
    is WalletUIState.ShowAddress -> address
    is WalletUIState.VerifyAddress -> addressInWalletConnect
    is WalletUIState.SwitchAccount -> addressInProfile
    is WalletUIState.SwitchChain -> addressInWalletConnect
    is WalletUIState.Loading -> null
}
