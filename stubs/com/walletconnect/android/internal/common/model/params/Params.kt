/*
 * Stand-in for WalletConnect v2 SDK params (com.walletconnect:android-core, which no registry serves),
 * with the fields that the project's JSON adapters read and write.
 */
package com.walletconnect.android.internal.common.model.params

import com.walletconnect.android.internal.common.model.AppMetaData

object CoreChatParams {
    data class AcceptanceParams(val responseAuth: String)
}

object PushParams {
    data class ProposeParams(val publicKey: String, val metaData: AppMetaData, val account: String, val scope: List<String>)

    data class ProposeResponseParams(val subscriptionAuth: String, val subscriptionSymKey: String)
}
