/*
 * Koin definition function for IsShowWinnersTimeUp that resolves its two constructor arguments
 * from the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsShowWinnersTimeUp

object IsShowWinnersTimeUpFactory :
    (Scope, ParametersHolder) -> IsShowWinnersTimeUp {
    /**
     * Lookup parameters are ignored, so every instance is configured only by what the scope holds.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): IsShowWinnersTimeUp =
        IsShowWinnersTimeUp(scope.get(), scope.get())
}
