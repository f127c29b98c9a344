/*
 * Builds a supplier that resolves SocketConnectionManager from the given Koin scope, with the
 * qualifier and parameters, each time it is invoked.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.connection.SocketConnectionManager

fun socketConnectionManagerProvider(
    scope: Scope,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
): () -> SocketConnectionManager = {
    scope.get<SocketConnectionManager>(SocketConnectionManager::class, qualifier, parameters)
}
