/*
 * Implements the WhatsApp login repository on top of a remote API and a key-value store.
 * getDeepLinks fetches deep links and stores the returned reference code with an expiry 360
 * seconds ahead on the offset clock. getReferenceCode hands that code back only while it is
 * unexpired. loginWithIdToken and checkVerification both clear the stored code, sign headers once
 * from the clock offset, and call the same verification endpoint up to three times. They differ in
 * how failures are mapped and which failures end the retries early.
 */
package trivia.feature.whatsapp_login.data

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.whatsapp_login.domain.Quiz
import trivia.feature.whatsapp_login.domain.WhatsappLoginRepository
import trivia.feature.whatsapp_login.domain.model.CheckVerificationRequestModel
import trivia.feature.whatsapp_login.domain.model.CheckVerificationResponseModel
import trivia.feature.whatsapp_login.domain.model.GetDeepLinksResponseModel
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.rest_api.remapUnknown
import trivia.library.rest_api.toAlreadyAccountExists
import trivia.library.rest_api.toFailure

class WhatsappLoginDataRepository(
    private val remoteDataSource: WhatsappLoginApi,
    private val keyValueStorage: KeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val localeManager: LocaleManager
) : WhatsappLoginRepository {

    override suspend fun loginWithIdToken(
        referenceCode: String,
        idToken: String
    ): Outcome<CheckVerificationResponseModel> {
        return withContext(dispatcherProvider.io()) {
            // Clearing the code before the request makes it single-use. Even if every attempt
            // fails, getReferenceCode returns null until getDeepLinks stores a new code.
            deleteLocalReferenceCode()

            val requestModel = CheckVerificationRequestModel(
                referenceCode = referenceCode,
                token = idToken
            )

            // The signature is built once and reused for every retry, so all attempts send the
            // same session and request IDs.
            val headers = withContext(dispatcherProvider.default()) {
                val (sessionId, requestId) =
                    Quiz.createSignature(offsetContainer.offset)
                mapOf(
                    "X-SessionId" to sessionId,
                    "X-RequestId" to requestId
                )
            }

            var result = requestLogin(headers = headers, requestModel = requestModel)
            // attempt counts the calls made so far. With MAX_RETRY_ATTEMPTS at 3 there are at most
            // three calls, with waits of 1500 ms and then 3000 ms between them.
            var attempt = 1

            // Retry with a linearly growing delay unless the failure is final.
            while (attempt < MAX_RETRY_ATTEMPTS && result !is Outcome.Success) {
                // Only TokenExpired and AlreadyAccountExists errors end the loop. Any other error,
                // and any outcome that is neither Success nor Error, is retried.
                val shouldStopRetring = when (result) {
                    is Outcome.Error -> when (result.failureType) {
                        is FailureType.TokenExpired -> true
                        is FailureType.AlreadyAccountExists -> true
                        else -> false
                    }

                    else -> false
                }
                if (shouldStopRetring) {
                    break
                }
                delay(attempt * 1500L)
                result = requestLogin(headers = headers, requestModel = requestModel)
                attempt++
            }

            // The caller gets the outcome of the last attempt made: the success, the failure that
            // stopped retrying, or the third failure.
            result
        }
    }

    override suspend fun checkVerification(referenceCode: String): Outcome<CheckVerificationResponseModel> {
        return withContext(dispatcherProvider.io()) {
            deleteLocalReferenceCode()

            // Only the reference code is sent, and the token keeps its default. loginWithIdToken
            // sends the token as well.
            val requestModel = CheckVerificationRequestModel(
                referenceCode = referenceCode
            )

            val headers = withContext(dispatcherProvider.default()) {
                val (sessionId, requestId) =
                    Quiz.createSignature(offsetContainer.offset)
                mapOf(
                    "X-SessionId" to sessionId,
                    "X-RequestId" to requestId
                )
            }

            var result = requestSignIn(headers = headers, requestModel = requestModel)
            var attempt = 1

            while (attempt < MAX_RETRY_ATTEMPTS && result !is Outcome.Success) {
                // Every failure except an expired token is retried.
                val shouldStopRetring = when (result) {
                    is Outcome.Error -> when (result.failureType) {
                        is FailureType.TokenExpired -> true
                        else -> false
                    }

                    else -> false
                }
                if (shouldStopRetring) {
                    break
                }
                // This follows the same schedule as loginWithIdToken: 1500 ms after the first
                // failure and 3000 ms after the second.
                delay(attempt * 1500L)
                result = requestSignIn(headers = headers, requestModel = requestModel)
                attempt++
            }

            result
        }
    }

    override suspend fun getReferenceCode(): String? {
        // A missing code becomes an empty string and is rejected as blank. A missing expiry reads
        // as 0, which fails the check below for any positive current time.
        val token = keyValueStorage.getString(KEY_REFERENCE_CODE, null).orEmpty()
        val expiry = keyValueStorage.getLong(KEY_REFERENCE_CODE_EXPIRES_AT, 0L)
        if (token.isBlank()) {
            return null
        }
        // Expiry uses the same offset clock that getDeepLinks used to store it, and a code is
        // still valid at exactly its expiry. For example, a code stored at 1,000,000 has expiry
        // 1,360,000: it is returned at 1,360,000 and gives null at 1,360,001.
        return if (offsetContainer.currentTimeMillis() <= expiry) {
            token
        } else {
            null
        }
    }

    override suspend fun getServerTime(): Long {
        return withContext(dispatcherProvider.io()) {
            // Returns the time written by persistLastCallAt after the last successful
            // getDeepLinks, or 0 if nothing has been stored.
            keyValueStorage.getLong(KEY_LAST_CALL_AT, 0L)
        }
    }

    override suspend fun getDeepLinks(): Outcome<GetDeepLinksResponseModel> {
        return withContext(dispatcherProvider.io()) {
            // Unlike the verification paths, this makes a single call with no retry.
            val headers = withContext(dispatcherProvider.default()) {
                val (sessionId, requestId) =
                    Quiz.createSignature(offsetContainer.offset)
                mapOf(
                    "X-SessionId" to sessionId,
                    "X-RequestId" to requestId
                )
            }

            return@withContext try {
                val response = remoteDataSource.fetchDeepLinks(
                    headers = headers,
                    lang = localeManager.defaultLocale.language
                )
                // Both writes happen only after fetchDeepLinks returns, so a thrown error persists
                // nothing. The last-call time is the device clock, while the expiry below uses the
                // offset clock.
                persistLastCallAt(System.currentTimeMillis())
                persistLastReferenceCode(
                    response.referenceCode,
                    offsetContainer.currentTimeMillis() + 360_000
                )
                Outcome.Success(response)
            } catch (t: Throwable) {
                val mappedError = t.toFailure()
                Outcome.Error(mappedError)
            }
        }
    }

    private suspend fun requestLogin(
        headers: Map<String, String>,
        requestModel: CheckVerificationRequestModel
    ): Outcome<CheckVerificationResponseModel> {
        return try {
            val response = remoteDataSource.checkVerification(
                headers = headers,
                request = requestModel
            )
            Outcome.Success(response)
        } catch (t: Throwable) {
            // The error goes through toAlreadyAccountExists with the WhatsApp provider id and then
            // remapUnknown. loginWithIdToken's loop checks the result for AlreadyAccountExists and
            // TokenExpired.
            val mappedError = t.toAlreadyAccountExists(AnyProvider.WHATSAPP.providerId)
                .remapUnknown()

            Outcome.Error(mappedError)
        }
    }

    private suspend fun requestSignIn(
        headers: Map<String, String>,
        requestModel: CheckVerificationRequestModel
    ): Outcome<CheckVerificationResponseModel> {
        return try {
            val response = remoteDataSource.checkVerification(
                headers = headers,
                request = requestModel
            )
            Outcome.Success(response)
        } catch (t: Throwable) {
            // This is the plain toFailure mapping used by checkVerification, whose loop stops only
            // on TokenExpired.
            val mappedError = t.toFailure()
            Outcome.Error(mappedError)
        }
    }

    private suspend fun deleteLocalReferenceCode() {
        withContext(dispatcherProvider.io()) {
            // Code and expiry are removed in one edit committed synchronously, so they are cleared
            // together before any network call.
            keyValueStorage.edit()
                .apply {
                    remove(KEY_REFERENCE_CODE)
                    remove(KEY_REFERENCE_CODE_EXPIRES_AT)
                }
                .commit()
        }
    }

    private suspend fun persistLastCallAt(epochTimeMillis: Long) {
        withContext(dispatcherProvider.io()) {
            keyValueStorage.edit()
                .putLong(KEY_LAST_CALL_AT, epochTimeMillis)
                .commit()
        }
    }

    private suspend fun persistLastReferenceCode(referenceCode: String, expiresAtMillis: Long) {
        withContext(dispatcherProvider.io()) {
            // Code and expiry are written in one edit so they change together. getReferenceCode
            // reads both and needs them to match.
            keyValueStorage.edit()
                .putString(KEY_REFERENCE_CODE, referenceCode)
                .putLong(KEY_REFERENCE_CODE_EXPIRES_AT, expiresAtMillis)
                .commit()
        }
    }

    companion object {
        /**
         * This counts total calls including the first one, not extra retries.
         */
        private const val MAX_RETRY_ATTEMPTS = 3

        private const val KEY_LAST_CALL_AT = "whrqtt"

        private const val KEY_REFERENCE_CODE = "whrefcd"

        private const val KEY_REFERENCE_CODE_EXPIRES_AT = "whrefcdxp"
    }
}
