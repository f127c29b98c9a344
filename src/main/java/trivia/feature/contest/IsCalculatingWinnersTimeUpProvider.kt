/*
 * Builds IsCalculatingWinnersTimeUp by taking both of its constructor dependencies from the Koin
 * scope that invokes it.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCalculatingWinnersTimeUp

internal object IsCalculatingWinnersTimeUpProvider : (Scope, ParametersHolder) -> IsCalculatingWinnersTimeUp {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IsCalculatingWinnersTimeUp {
        // If either parameter type has no definition, Koin throws here, when the instance is
        // built.
        return IsCalculatingWinnersTimeUp(
            scope.get(),
            scope.get(),
        )
    }
}
