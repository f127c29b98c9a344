/*
 * Looks up an AutoPilotEventManager from the stored Koin scope on every invocation, passing the
 * stored qualifier and parameter supplier through unchanged.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager

class AutoPilotEventManagerInject(
    private val receiver: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> AutoPilotEventManager {

    override fun invoke(): AutoPilotEventManager {
        return receiver.get(AutoPilotEventManager::class, qualifier, parameters)
    }
}
