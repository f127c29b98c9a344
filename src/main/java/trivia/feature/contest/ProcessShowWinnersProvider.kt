/*
 * Creates ProcessShowWinners by resolving its eight constructor dependencies from the Koin scope,
 * each looked up by the parameter type at its position.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWinners

internal object ProcessShowWinnersProvider : (Scope, ParametersHolder) -> ProcessShowWinners {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessShowWinners {
        // Missing definitions show up as Koin exceptions here.
        return ProcessShowWinners(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
