/*
 * Asks the repository whether the signed-in user is a Vodafone client, sending the current access
 * token as authorization.
 */
package trivia.feature.purchase_packages.domain.in_app

import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome

class IsVodafoneClient(
    private val userAuthManager: UserAuthManager,
    private val inAppPackageRepository: InAppPackageRepository,
) {
    suspend fun getVodafonePackages(): Outcome<Boolean> {
        val authorization = userAuthManager.fetchAccessToken()
        // A null, empty or whitespace-only token ends here with LoginRequired, so the repository
        // is called only with a token.
        if (authorization.isNullOrBlank()) return Outcome.Error(FailureType.LoginRequired)

        return inAppPackageRepository.isVodafoneClient(authorization)
    }
}
