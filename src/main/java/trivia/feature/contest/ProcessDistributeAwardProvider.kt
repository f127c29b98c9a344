/*
 * Assembles ProcessDistributeAward from eleven scope lookups. One lookup is qualified by the
 * current session, so the publisher matches the backend that session subscribes to.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.local_contest_backend.ProcessDistributeAward
import trivia.feature.contest.domain.session.NonPersistentContestSession

internal object ProcessDistributeAwardProvider : (Scope, ParametersHolder) -> ProcessDistributeAward {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessDistributeAward {
        // The session is resolved first because its subscribeBackend value names the qualifier,
        // and that value is read when this instance is built.
        val session = scope.get<NonPersistentContestSession>()
        return ProcessDistributeAward(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            // The publisher is chosen by the session's backend qualifier
            scope.get(named(session.subscribeBackend)),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
