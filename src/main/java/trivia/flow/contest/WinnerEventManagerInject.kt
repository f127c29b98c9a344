/*
 * Internal to the module; resolves WinnerEventManager from the held Koin scope each time it is
 * invoked, with the stored qualifier and parameters.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.winners.WinnerEventManager

internal class WinnerEventManagerInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> WinnerEventManager {
    override fun invoke(): trivia.ui_adapter.contest.winners.WinnerEventManager {
        return scope.get(qualifier, parameters)
    }
}
