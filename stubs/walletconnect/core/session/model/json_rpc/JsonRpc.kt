/*
 * Stand-in for the JSON-RPC models of the WalletConnect v1 Kotlin library
 * (walletconnect.core.session.model.json_rpc, which no registry serves): a request with its method
 * name, and the error object of a reply.
 */
package walletconnect.core.session.model.json_rpc

/** A JSON-RPC method, sent as its name. */
interface JsonRpcMethod {
    val value: String
}

/** A method given by its name, e.g. "eth_gasPrice". */
data class CustomRpcMethod(override val value: String) : JsonRpcMethod

data class JsonRpcRequest<T>(
    val id: Long,
    val jsonrpc: String = "2.0",
    val method: JsonRpcMethod,
    val params: List<T>,
)

data class JsonRpcErrorData(
    val code: Long,
    val message: String,
)
