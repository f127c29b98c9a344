/*
 * Declares suspending Base64 conversions between strings and bytes, each with a charset that
 * defaults to UTF-8.
 */
package trivia.library.core.encryption

import java.nio.charset.Charset

interface Base64Helper {
    suspend fun decode(input: String, charset: Charset = Charsets.UTF_8): String
    suspend fun decodeToByteArray(input: String, charset: Charset = Charsets.UTF_8): ByteArray
    suspend fun encode(input: String, charset: Charset = Charsets.UTF_8): String
}
