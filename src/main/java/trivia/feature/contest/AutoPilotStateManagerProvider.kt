/*
 * Builds an AutoPilotStateManager for Koin by resolving each of its two constructor arguments from
 * the given scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.AutoPilotStateManager

internal object AutoPilotStateManagerProvider : (Scope, ParametersHolder) -> AutoPilotStateManager {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AutoPilotStateManager {
        // Each scope.get() takes its type from the constructor parameter at the same position.
        return AutoPilotStateManager(
            scope.get(),
            scope.get(),
        )
    }
}
