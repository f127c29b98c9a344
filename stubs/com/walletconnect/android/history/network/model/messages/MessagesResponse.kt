/*
 * Stand-in for the WalletConnect v2 SDK's history-server reply model (com.walletconnect:android-core,
 * which no registry serves), as the project's MessagesResponseJsonAdapter reads and writes it.
 */
package com.walletconnect.android.history.network.model.messages

import com.walletconnect.android.internal.common.model.HistoryMessage

enum class Direction { FORWARD, BACKWARD }

data class MessagesResponse(
    val topic: String,
    val nextId: Long?,
    val messages: List<HistoryMessage>?,
    val direction: Direction?,
)
