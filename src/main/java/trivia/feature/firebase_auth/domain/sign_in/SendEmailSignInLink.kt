/*
 * Validates an email address and, only if it passes, asks the email sign-in manager to send a
 * sign-in link for the given action. Validation failures come back as an Outcome.Error holding
 * every invalid result, so the manager is never called for bad input.
 */
package trivia.feature.firebase_auth.domain.sign_in

import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.feature.firebase_auth.domain.sign_in_manager.EmailSignInManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InputValidator
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationOutcome
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class SendEmailSignInLink constructor(
    private val emailSignInManager: EmailSignInManager,
    private val dispatcherProvider: DispatcherProvider,
) : InputValidator {

    suspend fun sendSignInLink(email: String, action: SignInAction) =
        validateInputs(email).let {
            // Any collected failure stops the call here; otherwise the manager's own outcome is
            // returned unchanged.
            if (it.isNotEmpty()) Outcome.Error(FailureType.Validation(it))
            else emailSignInManager.sendSignInEmail(
                email = email,
                action = action
            )
        }

    /**
     * Runs on the IO dispatcher and returns an empty list when the email passes both checks.
     */
    private suspend fun validateInputs(
        email: String,
    ): List<InvalidOutcomes> = withContext(dispatcherProvider.io()) {

        mutableListOf<InvalidOutcomes>().also { list ->
            ValidationTag.Email.let { tag ->
                validateNotEmpty(
                    tag = tag,
                    value = email
                ).let { outcome ->
                    if (outcome is ValidationOutcome.Invalid) {
                        list += InvalidOutcomes(outcome.tag, listOf(outcome.error))
                    }
                }
                // This check runs even when the empty check has already failed, so one email can
                // add two entries under the Email tag.
                validateEmail(
                    tag = tag,
                    value = email
                ).let { outcome ->
                    if (outcome is ValidationOutcome.Invalid) {
                        list += InvalidOutcomes(outcome.tag, listOf(outcome.error))
                    }
                }
            }
        }
    }
}
