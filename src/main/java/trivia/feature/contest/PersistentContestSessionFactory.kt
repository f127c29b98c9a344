/*
 * Builds PersistentContestSession for Koin by resolving four constructor dependencies from the
 * scope, each by its parameter type, ignoring request parameters.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.PersistentContestSession

object PersistentContestSessionFactory :
    (Scope, ParametersHolder) -> PersistentContestSession {
    override fun invoke(scope: Scope, params: ParametersHolder): PersistentContestSession =
        PersistentContestSession(scope.get(), scope.get(), scope.get(), scope.get())
}
