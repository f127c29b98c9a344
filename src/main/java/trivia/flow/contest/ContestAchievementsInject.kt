/*
 * Looks up ContestAchievements from the stored Koin scope on every invocation, passing the stored
 * qualifier and parameter supplier through unchanged.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.ContestAchievements

class ContestAchievementsInject(
    private val receiver: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ContestAchievements {

    override fun invoke(): ContestAchievements {
        return receiver.get(ContestAchievements::class, qualifier, parameters)
    }
}
