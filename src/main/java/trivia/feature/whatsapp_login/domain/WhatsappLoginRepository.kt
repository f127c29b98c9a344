/*
 * Defines the data calls the WhatsApp use cases rely on: reference code and server time lookups,
 * the deep-link fetch, and two verification calls wrapped in Outcome.
 */
package trivia.feature.whatsapp_login.domain

import trivia.feature.whatsapp_login.domain.model.CheckVerificationResponseModel
import trivia.feature.whatsapp_login.domain.model.GetDeepLinksResponseModel
import trivia.library.core.wrapper.Outcome

/**
 * Contract for repository interactions related to WhatsApp authentication flows.
 */
interface WhatsappLoginRepository {
    suspend fun loginWithIdToken(referenceCode: String, idToken: String): Outcome<CheckVerificationResponseModel>
    suspend fun checkVerification(referenceCode: String): Outcome<CheckVerificationResponseModel>
    /**
     * Nullable, and every caller here treats null or blank as a failed login that must be retried.
     */
    suspend fun getReferenceCode(): String?
    suspend fun getServerTime(): Long
    suspend fun getDeepLinks(): Outcome<GetDeepLinksResponseModel>
}
