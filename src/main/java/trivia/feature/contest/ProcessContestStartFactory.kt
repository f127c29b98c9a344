/*
 * Builds ProcessContestStart for Koin from five scope dependencies, each matched by constructor
 * parameter type; the ParametersHolder goes unused, so callers pass nothing.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessContestStart

internal object ProcessContestStartFactory : (Scope, ParametersHolder) -> ProcessContestStart {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ProcessContestStart(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
