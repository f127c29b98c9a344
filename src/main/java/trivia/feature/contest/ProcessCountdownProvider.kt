/*
 * Supplies ProcessCountdown to Koin, filling its six constructor parameters from the scope passed
 * to invoke.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCountdown

/**
 * Because it is a (Scope, ParametersHolder) function, this object can stand wherever Koin expects
 * a definition lambda.
 */
internal object ProcessCountdownProvider : (Scope, ParametersHolder) -> ProcessCountdown {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessCountdown {
        return ProcessCountdown(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
