/*
 * Obtains a custom token and signs in to Firebase with the WhatsApp custom provider. A Left input
 * starts a fresh check: the stored reference code is sent to checkVerification, and the token
 * comes from its success response. A Right input resumes with a token the caller already holds.
 */
package trivia.feature.whatsapp_login.domain

import trivia.feature.firebase_auth.domain.model.CustomSignInProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInWithCustomProvider
import trivia.feature.whatsapp_login.domain.model.CheckVerificationResponseModel
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class WhatsAppSignIn(
    private val loginRepository: WhatsappLoginRepository,
    private val signInWithCustomProvider: SignInWithCustomProvider,
    private val logger: OKLogger
) {
    suspend operator fun invoke(data: Either<*, *>): Outcome<Any> {
        // For Left the wrapped value is never read; only which branch the input is decides the
        // path.
        val token: String = when (data) {
            is Either.Left<*> -> {
                val refCode = loginRepository.getReferenceCode()
                if (refCode.isNullOrBlank()) {
                    return Outcome.Error(FailureType.Unknown(Throwable("Retry Login Again.")))
                }
                logger.logEventMessage(
                    "login",
                    "WhatsAppSignIn calling API",
                    OkLogLevel.INFO
                )
                val outcome = loginRepository.checkVerification(refCode)
                if (outcome is Outcome.Error<*>) {
                    return outcome.asError()
                }
                (outcome as Outcome.Success<CheckVerificationResponseModel>).data.token
            }

            is Either.Right<*> -> {
                logger.logEventMessage(
                    "login",
                    "Resume WhatsAppSignIn",
                    OkLogLevel.INFO
                )
                // Right must carry the token as a String, since any other value makes this cast
                // throw.
                data.value as String
            }
        }
        // Both branches converge here, so the sign-in result, success or error, is returned as is.
        return signInWithCustomProvider.signIn(CustomSignInProvider.WHATSAPP, token)
    }
}
