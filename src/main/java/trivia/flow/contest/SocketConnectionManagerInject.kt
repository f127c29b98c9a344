/*
 * Defers getting SocketConnectionManager until invoked, then resolves it from the held Koin scope
 * with the stored qualifier and parameters.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.connection.SocketConnectionManager

class SocketConnectionManagerInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> SocketConnectionManager {
    /**
     * Each invoke resolves again rather than caching.
     */
    override fun invoke(): trivia.ui_adapter.contest.connection.SocketConnectionManager {
        return scope.get(qualifier, parameters)
    }
}
