/*
 * Converts strings to and from Base64 text with java.util.Base64's basic encoder and decoder,
 * applied to the string's bytes in the given charset.
 */
package trivia.library.core.encryption

import java.nio.charset.Charset
import java.util.Base64

/** Plain Base64 (RFC 4648, no line breaks) over the given charset. */
class Base64HelperImpl : Base64Helper {
    /**
     * Decodes to bytes first, then reads them back with the same charset, so encoder and decoder
     * must agree on it.
     */
    override suspend fun decode(input: String, charset: Charset): String = String(decodeToByteArray(input, charset), charset)

    /**
     * Input that is not valid Base64 makes the decoder throw IllegalArgumentException.
     */
    override suspend fun decodeToByteArray(input: String, charset: Charset): ByteArray = Base64.getDecoder().decode(input.toByteArray(charset))

    override suspend fun encode(input: String, charset: Charset): String = Base64.getEncoder().encodeToString(input.toByteArray(charset))
}
