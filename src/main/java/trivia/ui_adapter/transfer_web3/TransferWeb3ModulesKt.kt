package trivia.ui_adapter.transfer_web3

import org.koin.core.qualifier.named
import org.koin.dsl.module

val walletConnectVMModule = module {
  // scoped keeps one instance of each view model until this named scope is closed.
  scope(named("walletconnect")) {

    scoped {
      // The scope comes from the first parametersOf value, so resolving without one throws.
      WalletConnectVM(
        scope = it[0],
        web3Repository = get(),
        profileRepository = get(),
        updateWalletAddress = get(),
        removeWalletAddress = get(),
        requestCashoutWithWeb3 = get(),
        getWalletVerifyNonce = get(),
        sessionConfigs = get(),
        dispatcherProvider = get(),
        tracker = get(),
        logger = get(),

        )
    }

    scoped {
      WalletConnectV2VM(
        scope = it[0],
        web3Repository = get(),
        profileRepository = get(),
        updateWalletAddress = get(),
        removeWalletAddress = get(),
        requestCashoutWithWeb3 = get(),
        getWalletVerifyNonce = get(),
        sessionConfigs = get(),
        dispatcherProvider = get(),
        tracker = get(),
        logger = get(),
      )
    }

  }
}
