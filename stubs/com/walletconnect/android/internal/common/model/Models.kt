/*
 * Stand-in for WalletConnect v2 SDK models (com.walletconnect:android-core, which no registry serves)
 * that the project's JSON adapters under com/walletconnect name: a peer's metadata, a stored message,
 * and the chat and push params.
 */
package com.walletconnect.android.internal.common.model

data class AppMetaData(
    val description: String,
    val url: String,
    val icons: List<String>,
    val name: String,
    val redirect: String? = null,
)

data class HistoryMessage(val message: String, val topic: String, val tag: Int, val clientId: String, val messageId: Long)
