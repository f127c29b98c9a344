/*
 * Builds ProcessNextQCountdown with its four dependencies resolved by type from the Koin scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessNextQCountdown

internal object ProcessNextQCountdownProvider : (Scope, ParametersHolder) -> ProcessNextQCountdown {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessNextQCountdown {
        // Each get infers its type from its position, so reordering the constructor parameters
        // needs no change here.
        return ProcessNextQCountdown(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
