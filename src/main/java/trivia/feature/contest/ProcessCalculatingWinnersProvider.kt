/*
 * Creates ProcessCalculatingWinners with four dependencies, each fetched from the calling Koin
 * scope by the type of its constructor parameter.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCalculatingWinners

internal object ProcessCalculatingWinnersProvider : (Scope, ParametersHolder) -> ProcessCalculatingWinners {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessCalculatingWinners {
        // Adding a constructor parameter requires another scope.get() here.
        return ProcessCalculatingWinners(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
