/*
 * Resolves a SocketConnectionManager from the given Koin scope each time it is invoked, forwarding
 * the optional qualifier and parameters; the caller receives it typed only as Any?.
 */
package trivia.ui_feature.contest.player_avatars

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

import trivia.ui_feature.contest.connection.SocketConnectionManager

class SocketConnectionManagerProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Any? {
    override fun invoke(): Any? =
        scope.get(
            SocketConnectionManager::class,
            qualifier,
            parameters,
        )
}
