/*
 * Computes the SHA-256 digest of a string's UTF-8 bytes and returns it as lowercase hex, or logs
 * the error and returns null if any step throws.
 */
package trivia.app.implementation

import java.nio.charset.Charset
import java.security.MessageDigest
import trivia.library.core.encryption.Sha256Helper
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class Sha256HelperImpl(
    private val logger: OKLogger,
) : Sha256Helper {
    override fun hash(text: String): String? {
        return runCatching {
            val digestMessage = MessageDigest.getInstance(DIGEST_ALGORITHM).digest(
                text.toByteArray(Charset.forName(STANDARD_DIGEST_ALGO)),
            )

            StringBuilder().apply {
                for (byte in digestMessage) {
                    // Masking with 0xff maps a negative byte into 0..255, so byte -1 gives "ff"
                    // rather than "ffffffff".
                    val hex = Integer.toHexString(0xff and byte.toInt())
                    // Pads one-digit values such as 0x0a to "0a", so each byte adds two
                    // characters, 64 in total.
                    if (hex.length == 1) {
                        append('0')
                    }
                    append(hex)
                }
            }
        }.getOrElse {
            logger.logEventMessage(
                ENCRYPTION_TAG,
                HASH_ERROR_TAG + it.describeThrowable(),
                OkLogLevel.ERROR,
            )

            // Null here skips the toString call that follows.
            null
        }?.toString()
    }

    private companion object {
        const val DIGEST_ALGORITHM = "SHA-256"
        const val STANDARD_DIGEST_ALGO = "UTF-8"
        const val ENCRYPTION_TAG = "encryption"
        const val HASH_ERROR_TAG = "Sha256HelperImpl:"
    }
}
