/*
 * Creates IsWCPurchaseTimeUp for Koin using two dependencies resolved from the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsWCPurchaseTimeUp

object IsWCPurchaseTimeUpFactory :
    (Scope, ParametersHolder) -> IsWCPurchaseTimeUp {
    /**
     * Argument types come from the constructor signature; values passed in the ParametersHolder
     * have no effect here.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): IsWCPurchaseTimeUp =
        IsWCPurchaseTimeUp(scope.get(), scope.get())
}
