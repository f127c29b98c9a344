/*
 * Stand-in for the WalletConnect v2 SDK (com.walletconnect:android-core), which no registry serves:
 * the Core models and params that the app's code uses. The relay and the wallet app are outside
 * programs; see Relay.kt for the in-process relay that carries pairings, sessions and requests.
 */
package com.walletconnect.android

object Core {
    sealed class Model {
        data class AppMetaData(
            val name: String,
            val description: String,
            val url: String,
            val icons: List<String>,
            val redirect: String?,
        ) : Model()

        data class Pairing(
            val topic: String,
            val expiry: Long,
            val peerAppMetaData: AppMetaData?,
            val relayProtocol: String,
            val relayData: String?,
            val uri: String,
            val isActive: Boolean,
            val registeredMethods: String,
        ) : Model()

        data class DeletedPairing(val topic: String, val reason: String) : Model()

        data class Error(val throwable: Throwable) : Model()
    }

    sealed class Params {
        data class Disconnect(val topic: String) : Params()
    }
}
