/*
 * Koin factory function that constructs GetSelectedIndexes from one scope-resolved dependency,
 * ignoring any parameters given at lookup.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes

object GetSelectedIndexesFactory :
    (Scope, ParametersHolder) -> GetSelectedIndexes {
    override fun invoke(scope: Scope, params: ParametersHolder): GetSelectedIndexes =
        GetSelectedIndexes(scope.get())
}
