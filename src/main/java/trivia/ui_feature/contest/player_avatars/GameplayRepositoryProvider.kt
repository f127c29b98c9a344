/*
 * Resolves a GameplayRepository from the given Koin scope each time it is invoked, forwarding the
 * optional qualifier and parameters; the result is typed only as Any?.
 */
package trivia.ui_feature.contest.player_avatars

import gameplay.GameplayRepository

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class GameplayRepositoryProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Any? {
    override fun invoke(): Any? =
        scope.get(
            GameplayRepository::class,
            qualifier,
            parameters,
        )
}
