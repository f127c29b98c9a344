/*
 * Redeems a trimmed wildcard code. Blank input or a missing token ends the call early. The request
 * runs on the IO dispatcher, and a successful grant is applied to the wildcards container before
 * the outcome is returned unchanged.
 */
package trivia.feature.shop.domain

import kotlinx.coroutines.withContext
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/**
 * Redeems a wildcard code. A blank code is refused before any request; [onLoading] runs once the
 * request starts. The wildcards the server grants go into the user's basket.
 */
class EnterWildcardCode(
    private val userAuthManager: UserAuthManager,
    private val shopRepository: ShopRepository,
    private val wildcardsContainer: WildcardsContainer,
    private val dispatcherProvider: DispatcherProvider,
) {
    suspend operator fun invoke(wildcardCode: String, onLoading: () -> Unit): Outcome<WildcardsWithCoin> {
        val code = wildcardCode.trim()
        // Trimming comes first, so "   " is empty and fails with BlankString on WildcardCode;
        // neither the token nor onLoading is touched.
        if (code.isEmpty()) {
            return Outcome.Error(
                FailureType.Validation(listOf(InvalidOutcomes(ValidationTag.WildcardCode, listOf(ValidationType.BlankString))))
            )
        }
        val accessToken = userAuthManager.signOut()
        if (accessToken.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // onLoading is called after the token check, so it does not run when the result is
        // LoginRequired.
        onLoading()
        val result = withContext(dispatcherProvider.io()) { shopRepository.enterWildcardCode(accessToken, code) }
        // The grant is applied on the caller's dispatcher, after the IO context has been left.
        if (result is Outcome.Success) wildcardsContainer.applyWildcards(result.data)
        return result
    }
}
