/*
 * Builds request signatures: createSignature pairs a fresh random UUID with the MD5 hex of that
 * UUID, a hashed key and a two-digit time suffix, all lowercased.
 */
package trivia.feature.whatsapp_login.domain

import java.util.Locale
import java.util.UUID
import trivia.library.core.md5

object Quiz {
    /**
     * Generate a random UUID string.
     */
    fun randomUuid(): String = UUID.randomUUID().toString()

    /**
     * Builds the signature key from selected characters of the key string.
     */
    fun getSignatureKey(): String {
        return "YOUR_SIGNATURE_KEY".let { "${it[1]}${it[3]}${it[5]}${it[8]}" }.md5()
    }

    /**
     * Generate time-based signature suffix.
     */
    private fun formatTimestampSuffix(serverTimeOffset: Long, currentTime: Long): String {
        // Adds the offset, converts to whole seconds and keeps the last two digits, so 123_456_789
        // ms with offset 0 gives 123456 s and the suffix "56".
        return ((currentTime + serverTimeOffset) / 1000).toString().takeLast(2)
    }

    fun createSignature(serverTimeOffset: Long, currentTime: Long = System.currentTimeMillis()): Pair<String, String> {
        val identifier = randomUuid()
        val rawString = identifier + getSignatureKey() + formatTimestampSuffix(serverTimeOffset, currentTime)
        val rawSignature = rawString.lowercase(Locale.ENGLISH).md5().lowercase(Locale.ENGLISH)
        return identifier to rawSignature
    }
}
