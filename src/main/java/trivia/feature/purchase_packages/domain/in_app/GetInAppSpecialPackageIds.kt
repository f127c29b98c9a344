/*
 * Returns the ids of the special packages the repository reports, with duplicates removed, working
 * on the io dispatcher; an error gives an empty list.
 */
package trivia.feature.purchase_packages.domain.in_app

import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome

class GetInAppSpecialPackageIds(
    private val inAppPackageRepository: InAppPackageRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    suspend fun getSpecialPackageIds(): List<String> = withContext(dispatcherProvider.io()) {
        val result = inAppPackageRepository.getInAppSpecialPackages()
        val packages = when (result) {
            is Outcome.Error -> return@withContext emptyList()
            is Outcome.Success -> result.data
        }
        // The set keeps first-seen order, so ids a, b, a come back as [a, b].
        mutableSetOf<String>().apply {
            packages.forEach {
                add(it.packageId)
            }
        }.toList()
    }
}
