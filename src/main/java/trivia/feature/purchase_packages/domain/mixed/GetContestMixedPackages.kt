/*
 * Loads the contest packages from the repository and, on success, replaces only their special
 * packages with the mixed-filtered list. A repository error is rewrapped with the same error and
 * no filtering runs.
 */
package trivia.feature.purchase_packages.domain.mixed

import trivia.feature.purchase_packages.domain.model.mixed.ContestMixedPackages
import trivia.library.core.wrapper.Outcome

class GetContestMixedPackages(
    private val mixedPackageRepository: MixedPackageRepository,
    private val filterMixedSpecialPackage: FilterMixedSpecialPackage
){
    suspend fun fetchContestPackages(): Outcome<ContestMixedPackages> {
        return when(val contestPackages = mixedPackageRepository.getContestPackages()) {
            is Outcome.Error -> Outcome.Error(contestPackages.error)
            is Outcome.Success -> {
                val contest = contestPackages.data

                val specialPackages = filterMixedSpecialPackage.filterSpecialPackages(
                    contest.specialPackages
                )

                // copy keeps every other field of the loaded contest result unchanged.
                Outcome.Success(
                    contest.copy(specialPackages = specialPackages)
                )
            }
        }
    }
}
