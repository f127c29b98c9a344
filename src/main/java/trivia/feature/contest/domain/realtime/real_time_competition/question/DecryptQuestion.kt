/*
 * Turns an encrypted question payload into a DecryptedQuestionModel. It Base64-decodes the
 * payload, AES-decrypts it with the secret from ShowQuestionModel, and parses the UTF-8 JSON text
 * with Gson. It then Base64-decodes the question image and the option images into byte fields on
 * the same model. All work runs on the IO dispatcher, and every failure path returns null;
 * decryption failures and thrown exceptions are also logged as errors.
 */
package trivia.feature.contest.domain.realtime.real_time_competition.question

import com.google.gson.Gson
import kotlin.text.Charsets.UTF_8
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.decryptAes
import trivia.library.core.encryption.Base64Helper
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describe
import trivia.library.websocket_connection.dto.DecryptedQuestionModel
import trivia.library.websocket_connection.dto.ShowQuestionModel

class DecryptQuestion(
    private val gson: Gson,
    private val logger: OKLogger,
    private val base64: Base64Helper,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun decrypt(
        questionEncrypted: String,
        showQuestionModel: ShowQuestionModel
    ): DecryptedQuestionModel? {
        // Decoding, decryption and parsing all run on the IO dispatcher, so a caller on another
        // dispatcher is not blocked by this work.
        return withContext(dispatcherProvider.io()) {
            try {
                // A payload that decodes to null ends the call with null, and nothing is logged.
                val questionEncryptedByteArray = base64.decodeToByteArray(questionEncrypted)
                    ?: return@withContext null

                // The question secret serves as both the AES key and the IV.
                val decodedSecret = showQuestionModel.secret.toByteArray(UTF_8)

                // When decryptAes returns null, the run block logs the encrypted input and returns
                // null for the whole call.
                val decryptedQuestionModelByteArray = questionEncryptedByteArray.decryptAes(
                    logger = logger,
                    key = decodedSecret,
                    iv = decodedSecret
                )
                    ?: run {
                        logger.logEvent(
                            "deserialize", mapOf(
                                "caller" to "DecryptQuestionModel",
                                "data" to "questionEncrypted $questionEncrypted",
                                "message" to "decryptedQuestionModelByteArray = null"
                            ),
                            OkLogLevel.ERROR
                        )
                        return@withContext null
                    }

                val decryptedModel = decryptedQuestionModelByteArray.run {
                    this.toString(charset = UTF_8)
                }.run {
                    // Gson yields null for empty JSON text, and that case also makes the call
                    // return null.
                    gson.fromJson(this, DecryptedQuestionModel::class.java)
                } ?: return@withContext null

                // Only a non-blank questionImage is decoded; otherwise questionImageBytes keeps
                // whatever value the parsed model already had.
                if (!decryptedModel.questionImage.isNullOrBlank()) {
                    decryptedModel.questionImageBytes =
                        base64.decodeToByteArray(input = decryptedModel.questionImage!!)
                }

                // With no option images, optionImagesBytes is not touched here, and the model is
                // returned as parsed.
                if (decryptedModel.optionImages.isNullOrEmpty()) return@withContext decryptedModel

                // The list keeps the same order and length as optionImages. A null entry, or one
                // that decodes to null, becomes a null slot so the indices still line up; for
                // example, ["a", null, "b"] gives [bytes, null, bytes].
                decryptedModel.optionImagesBytes = mutableListOf<ByteArray?>()
                decryptedModel.optionImages!!.forEach { optionImageBase64String ->
                    decryptedModel.optionImagesBytes!!.add(
                        optionImageBase64String?.run {
                            base64.decodeToByteArray(input = this)
                        }
                    )
                }
                return@withContext decryptedModel

            } catch (deserializeException: Throwable) {
                // Any Throwable is caught here, including malformed Base64 or JSON. It is logged
                // with its description, and the call returns null.
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "caller" to "DecryptQuestionModel",
                        "data" to "questionEncrypted $questionEncrypted",
                        "exception" to deserializeException.describe(),
                    ),
                    OkLogLevel.ERROR
                )
                null
            }
        }
    }

}
