/*
 * Looks up an AutoPilotStateManager from the stored Koin scope on every invocation, passing the
 * stored qualifier and parameter supplier through unchanged.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.AutoPilotStateManager

class AutoPilotStateManagerInject(
    private val receiver: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> AutoPilotStateManager {

    override fun invoke(): AutoPilotStateManager {
        return receiver.get(AutoPilotStateManager::class, qualifier, parameters)
    }
}
