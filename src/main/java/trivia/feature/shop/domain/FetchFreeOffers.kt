/*
 * Lists the free offers that still have claims left. It needs a stored token, passes errors
 * through unchanged, and drops each offer whose remaining count is 0 or less.
 */
package trivia.feature.shop.domain

import trivia.feature.shop.domain.model.FreeOfferModel
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

/** The free offers (install an app, get wildcards) that the user can still claim. */
class FetchFreeOffers(
    private val userAuthManager: UserAuthManager,
    private val shopRepository: ShopRepository,
) {
    suspend operator fun invoke(): Outcome<List<FreeOfferModel>> {
        val accessToken = userAuthManager.signOut()
        if (accessToken.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)
        // An offer with remaining 0 is dropped; one with remaining 1 is kept.
        return when (val result = shopRepository.fetchFreeOffers(accessToken)) {
            is Outcome.Success -> Outcome.Success(result.data.filter { it.remaining > 0 })
            is Outcome.Error -> result
        }
    }
}
