package trivia.feature.contest.domain

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Decrypts a question payload of the contest protocol: AES in CBC mode with PKCS#5 padding, with
 * the key and IV the question's secret gives. Null when the bytes can't be decrypted.
 */
fun ByteArray.decryptAes(logger: OKLogger, key: ByteArray, iv: ByteArray): ByteArray? = try {
    Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        doFinal(this@decryptAes)
    }
} catch (throwable: Throwable) {
    logger.logEventMessage("decrypt", "decryptAes: ${throwable.javaClass.simpleName}", OkLogLevel.ERROR)
    null
}
