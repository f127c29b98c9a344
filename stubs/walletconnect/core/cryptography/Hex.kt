/*
 * Stand-in for the hex helpers of the WalletConnect v1 Kotlin library (walletconnect.core.cryptography,
 * which no registry serves), under the library's own names.
 */
package walletconnect.core.cryptography

/** The number in hex digits, without a prefix: 56 gives "38". */
fun Int.toHex(): String = Integer.toHexString(this)

/** The text's UTF-8 bytes in hex digits, without a prefix: "Hi" gives "4869". */
fun String.toHex(): String = toByteArray(Charsets.UTF_8).joinToString("") { "%02x".format(it) }
