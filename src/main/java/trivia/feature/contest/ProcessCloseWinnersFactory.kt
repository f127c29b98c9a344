/*
 * Builds ProcessCloseWinners for Koin, resolving all seven constructor arguments from the scope by
 * parameter type and ignoring the ParametersHolder, so no injection-time values are needed.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWinners

internal object ProcessCloseWinnersFactory : (Scope, ParametersHolder) -> ProcessCloseWinners {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ProcessCloseWinners(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
