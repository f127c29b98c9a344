/*
 * Stand-in for the Ethereum request models of the WalletConnect v1 Kotlin library
 * (walletconnect.core.requests.eth, which no registry serves): a sign request and a transaction, each
 * checking its fields before it is sent to a wallet.
 */
package walletconnect.core.requests.eth

private val ADDRESS = Regex("^0x[0-9a-fA-F]{40}$")
private val HEX = Regex("^0x[0-9a-fA-F]*$")

enum class SignType { Sign, PersonalSign }

data class EthSign(
    val address: String,
    val message: String,
    val type: SignType,
) {
    /** Throws IllegalArgumentException unless the address is a 20-byte hex address and the message hex. */
    fun validate() {
        require(ADDRESS.matches(address)) { "invalid address: $address" }
        require(HEX.matches(message)) { "message is not hex" }
    }

    /** The JSON-RPC params: personal_sign takes (message, address), eth_sign (address, message). */
    fun toList(): List<String> = when (type) {
        SignType.PersonalSign -> listOf(message, address)
        SignType.Sign -> listOf(address, message)
    }
}

data class EthTransaction(
    val from: String,
    val to: String,
    val data: String,
    val chainId: String?,
    val gas: String?,
    val gasPrice: String?,
    val gasLimit: String?,
    val maxFeePerGas: String?,
    val maxPriorityFeePerGas: String?,
    val value: String?,
    val nonce: String?,
) {
    /** Throws IllegalArgumentException unless both addresses are hex addresses and the hex fields hex. */
    fun validate() {
        require(ADDRESS.matches(from)) { "invalid from address: $from" }
        require(ADDRESS.matches(to)) { "invalid to address: $to" }
        require(HEX.matches(data)) { "data is not hex" }
        listOf(chainId, gas, gasPrice, gasLimit, value, nonce).filterNot { it.isNullOrEmpty() }
            .forEach { require(HEX.matches(it!!)) { "not hex: $it" } }
    }
}
