/*
 * Use case that fetches the WhatsApp deep links only after a login-time check passes. invoke first
 * calls validateInputs, which on the IO dispatcher reads the server time from the repository and
 * passes it to validate under the Login tag, together with the current clock and a 7000 ms limit.
 * Any invalid result is returned as a Validation failure and getDeepLinks is never called.
 * Otherwise the call is logged and the repository's Outcome is returned unchanged.
 */
package trivia.feature.whatsapp_login.domain

import kotlinx.coroutines.withContext
import trivia.feature.whatsapp_login.domain.model.GetDeepLinksResponseModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InputValidator
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationOutcome
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class GetDeeplink(
    private val whatsappLoginRepository: WhatsappLoginRepository,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) : InputValidator {

    suspend operator fun invoke(): Outcome<GetDeepLinksResponseModel> {
        val invalidOutcomes = validateInputs()
        if (invalidOutcomes.isNotEmpty()) {
            return Outcome.Error(FailureType.Validation(invalidOutcomes))
        }
        logger.logEventMessage("login", "GetDeeplink calling API", OkLogLevel.INFO)
        return whatsappLoginRepository.getDeepLinks()
    }

    suspend fun validateInputs(): List<InvalidOutcomes> =
        withContext(dispatcherProvider.io()) {
            val invalidOutcomes = mutableListOf<InvalidOutcomes>()
            val startTime = System.currentTimeMillis()
            val serverTime = whatsappLoginRepository.getServerTime()
            val validateLoginTime = validate(
                tag = ValidationTag.Login,
                startTimeMillis = startTime,
                serverTimeOffsetMillis = serverTime,
                timeLimit = 7000L
            )
            // An Invalid result becomes one InvalidOutcomes entry holding its tag and single
            // error. A valid result leaves the list empty, so invoke goes on to the API call.
            if (validateLoginTime is ValidationOutcome.Invalid) {
                invalidOutcomes.add(InvalidOutcomes(validateLoginTime.tag, listOf(validateLoginTime.error)))
            }
            invalidOutcomes
        }
}
