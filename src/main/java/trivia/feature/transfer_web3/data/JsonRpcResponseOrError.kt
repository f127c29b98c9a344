/*
 * Models a JSON-RPC reply matched by id, with nullable result and error fields.
 */
package trivia.feature.transfer_web3.data

import walletconnect.core.session.model.json_rpc.JsonRpcErrorData

data class JsonRpcResponseOrError<T : Any>(
    val jsonrpc: String,
    val id: Long,
    val result: Any?,
    val error: JsonRpcErrorData?
)
