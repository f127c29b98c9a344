/*
 * Builds SkipContestCountdown from four scope lookups. The third lookup is qualified by the
 * session's subscribeBackend, so the publisher matches that backend.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.local_contest_backend.SkipContestCountdown
import trivia.feature.contest.domain.session.NonPersistentContestSession

internal object SkipContestCountdownProvider : (Scope, ParametersHolder) -> SkipContestCountdown {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SkipContestCountdown {
        // The session is fetched before construction because its subscribeBackend names the
        // qualifier. A value with no matching named definition makes the lookup fail.
        val session = scope.get<NonPersistentContestSession>()
        return SkipContestCountdown(
            scope.get(),
            scope.get(),
            // The publisher is chosen by the session's backend qualifier
            scope.get(named(session.subscribeBackend)),
            scope.get()
        )
    }
}
