/*
 * Creates JoinToContest for Koin, combining scope lookups with one value given by the caller.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.JoinToContest

internal object JoinToContestFactory : (Scope, ParametersHolder) -> JoinToContest {
    /**
     * Only the eleventh argument comes from parameterHolder, so callers must supply it with
     * parametersOf when requesting JoinToContest; the thirteenth needs the contest_info_prefs
     * qualifier, and the rest resolve by type.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = JoinToContest(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        // The auto pilot state manager is passed in as the first parameter
        parameterHolder[0],
        scope.get(),
        scope.get(named("contest_info_prefs")),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
