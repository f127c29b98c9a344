/*
 * Looks up a HistoryEventManager from the stored Koin scope on every invocation, passing the
 * stored qualifier and parameters through unchanged.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.history.HistoryEventManager

class HistoryEventManagerInject(
    private val receiver: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HistoryEventManager {

    override fun invoke(): HistoryEventManager {
        return receiver.get(HistoryEventManager::class, qualifier, parameters)
    }
}
