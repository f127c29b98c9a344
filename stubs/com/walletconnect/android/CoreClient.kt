/*
 * Stand-in for the WalletConnect v2 SDK's CoreClient (com.walletconnect:android-core), which no registry
 * serves: the relay connection and the pairings, kept by the in-process [WalletConnectRelay].
 */
package com.walletconnect.android

object CoreClient {
    interface CoreDelegate {
        fun onPairingDelete(deletedPairing: Core.Model.DeletedPairing)
    }

    @Volatile
    internal var delegate: CoreDelegate? = null

    fun setDelegate(delegate: CoreDelegate) {
        this.delegate = delegate
    }

    object Relay {
        /**
         * Unlike the SDK, no CoreClient.initialize call has to come first, and this connect always
         * succeeds, so it never calls onError.
         */
        fun connect(onError: (Core.Model.Error) -> Unit) {
            WalletConnectRelay.connect(onError)
        }

        fun disconnect(onError: (Core.Model.Error) -> Unit) {
            WalletConnectRelay.disconnect(onError)
        }
    }

    object Pairing {
        fun create(onError: (Core.Model.Error) -> Unit = {}): Core.Model.Pairing? =
            WalletConnectRelay.createPairing(onError)

        fun getPairings(): List<Core.Model.Pairing> = WalletConnectRelay.pairings()

        fun disconnect(topic: String, onError: (Core.Model.Error) -> Unit = {}) {
            WalletConnectRelay.deletePairing(topic, "Disconnected by the dapp", onError)
        }

        fun disconnect(disconnect: Core.Params.Disconnect, onError: (Core.Model.Error) -> Unit = {}) {
            disconnect(disconnect.topic, onError)
        }
    }
}
