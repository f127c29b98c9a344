/*
 * Creates IsCloseWinnersTimeUp for Koin from two scope lookups.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCloseWinnersTimeUp

object IsCloseWinnersTimeUpFactory :
    (Scope, ParametersHolder) -> IsCloseWinnersTimeUp {
    /**
     * Both arguments are resolved by the types the constructor expects; the ParametersHolder is
     * not consulted.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): IsCloseWinnersTimeUp =
        IsCloseWinnersTimeUp(scope.get(), scope.get())
}
