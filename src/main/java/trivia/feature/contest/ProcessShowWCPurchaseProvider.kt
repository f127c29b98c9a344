/*
 * Builds ProcessShowWCPurchase for Koin from four unqualified lookups in the scope passed to
 * invoke.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWCPurchase

internal object ProcessShowWCPurchaseProvider : (Scope, ParametersHolder) -> ProcessShowWCPurchase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessShowWCPurchase {
        // Resolution runs on every invoke call; whether the result is shared depends on how the
        // definition is registered.
        return ProcessShowWCPurchase(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
