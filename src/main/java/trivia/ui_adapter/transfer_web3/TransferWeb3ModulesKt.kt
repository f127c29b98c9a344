package trivia.ui_adapter.transfer_web3

import org.koin.core.qualifier.named
import org.koin.dsl.module

val walletConnectVMModule = module {
  // scoped keeps one instance of the view model until this named scope is closed.
  scope(named("walletconnect")) {

    scoped {
      WalletConnectV2VM(
        diScope = it[0],
        web3Repository = get(),
        profileRepository = get(),
        updateWalletAddress = get(),
        removeWalletAddress = get(),
        cashoutRequest = get(),
        getWalletVerifyNonce = get(),
        sessionConfigs = get(),
        dispatcherProvider = get(),
        tracker = get(),
        logger = get(),
      )
    }

  }
}
