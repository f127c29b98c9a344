/*
 * Validates a wallet address and submits it, with a payload and signature, to the profile
 * repository. updateAddress adds a "0x" prefix when it is missing and then runs validateInputs on
 * the default dispatcher. Any validation failure logs a warning and returns a Validation error
 * before authManager.signOut() or the repository is called. A null or blank token then yields
 * LoginRequired.
 */
package trivia.feature.profile.domain.web3

import kotlinx.coroutines.withContext
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InputValidator
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationOutcome
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class UpdateWalletAddress(
    private val authManager: UserAuthManager,
    private val profileRepository: ProfileRepository,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
): InputValidator {

    /**
     * Holds lowercase digits only, but isHexString lowercases each character before this lookup,
     * so "A" to "F" also pass.
     */
    private val hexDigits = "0123456789abcdef"

    suspend fun updateAddress(
        address: String,
        payload: String,
        signature: String
    ): Outcome<String> {

        // Validation and the repository both get the prefixed form, e.g. "ab12" becomes "0xab12".
        val walletAddress = if (address.startsWith("0x")) { address } else "0x$address"

        val invalidInputs = validateInputs(walletAddress, payload, signature)

        if (invalidInputs.isNotEmpty()) {
            logger.logEventMessage(
                event = "web3_walletconnect",
                parameters = "UpdateWalletAddress(invalid input)",
                logLevel = OkLogLevel.WARNING
            )
            return Outcome.Error(FailureType.Validation(invalidInputs))
        }

        return authManager.signOut()?.takeUnless { it.isBlank() }?.let { token ->
            profileRepository.updateWalletAddress(
                token = token,
                address = walletAddress,
                payload = payload,
                signature = signature
            )
        } ?: Outcome.Error(FailureType.LoginRequired)
    }

    /**
     * Only the address is inspected here; payload and signature are accepted but never read.
     */
    suspend fun validateInputs(
        address: String,
        payload: String,
        signature: String
    ) = withContext(dispatcherProvider.default()) {
        buildList {
            // The address is checked as 40 hex digits without its "0x" prefix
            val normalized = if (address.startsWith("0x")) address.substring(2) else address
            val tag = ValidationTag.WalletAddress

            InvalidOutcomes(
                tag = tag,
                errorTypes = buildList {
                    // Each failing check adds its own error, so errors from several checks can be
                    // reported together.
                    validateNotEmpty(tag, normalized)
                        .let { outcome -> if (outcome is ValidationOutcome.Invalid) add(outcome.error) }

                    // Min and max are both 40, so only a 40-digit value is meant to pass this
                    // check.
                    validateLength(tag, normalized, min = 40, max = 40)
                        .let { outcome -> if (outcome is ValidationOutcome.Invalid) add(outcome.error) }

                    validateFormat(tag, ValidationType.HexString, normalized) { isHexString(normalized) }
                        .let { outcome -> if (outcome is ValidationOutcome.Invalid) add(outcome.error) }
                }
            ).also { outcome->
                if (outcome.errorTypes.isNotEmpty()) {
                    // The entry is added only when at least one check failed, so a valid address
                    // produces an empty list.
                    add(outcome)
                }
            }
        }
    }

    /**
     * Fails on blank input, optionally on odd length, and otherwise needs every character to be a
     * hex digit. For example, "aF09" passes, "0g" fails on 'g', and "abc" fails with evenLength
     * true.
     */
    private fun isHexString(value: String, evenLength: Boolean = false): Boolean {
        if (value.isBlank()) return false
        if (evenLength && value.length % 2 != 0) return false
        return value.all { it.lowercaseChar() in hexDigits }
    }
}
