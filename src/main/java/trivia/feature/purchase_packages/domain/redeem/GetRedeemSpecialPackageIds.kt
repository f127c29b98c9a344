/*
 * Returns the ids of the special redeem packages from the repository, on the IO dispatcher.
 * BoughtRedeemPackage uses them to decide whether a package is recorded.
 */
package trivia.feature.purchase_packages.domain.redeem

import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.fold

class GetRedeemSpecialPackageIds(
    private val redeemPackageRepository: RedeemPackageRepository,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend fun getSpecialPackageIds(): List<String> {
        return withContext(dispatcherProvider.io()) {
            // An error Outcome is turned into an empty list, so callers can't tell a failure from
            // having no special packages.
            val specialPackageIds = redeemPackageRepository
                .getRedeemSpecialPackages()
                .fold(
                    success = {
                        it.map { packageItem -> packageItem.packageId }
                    },
                    error = { emptyList() }
                )
            // Duplicate ids are collapsed, and each id keeps the place of its first occurrence.
            specialPackageIds.distinct()
        }
    }
}
