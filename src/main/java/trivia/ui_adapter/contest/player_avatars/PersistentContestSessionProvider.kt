/*
 * Lets callers fetch PersistentContestSession lazily, because the held Koin scope is queried only
 * when this function is invoked.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.PersistentContestSession

class PersistentContestSessionProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<PersistentContestSession> {
    override fun invoke(): PersistentContestSession {
        // A null qualifier or supplier is handed to Koin as it is on each call.
        return this.scope.get<PersistentContestSession>(PersistentContestSession::class, this.qualifier, this.function)
    }
}
