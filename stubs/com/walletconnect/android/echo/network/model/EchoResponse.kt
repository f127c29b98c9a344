/*
 * Stand-in for the WalletConnect v2 SDK's push-server reply model (com.walletconnect:android-core, which
 * no registry serves), as the project's RegisterResponse names it.
 */
package com.walletconnect.android.echo.network.model

object EchoResponse {
    data class Error(val message: String, val name: String)

    data class Field(val description: String, val field: String, val location: String)
}
