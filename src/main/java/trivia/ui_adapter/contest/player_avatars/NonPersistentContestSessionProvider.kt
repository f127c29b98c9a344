/*
 * Turns a Koin lookup of NonPersistentContestSession in the held scope into a no-argument function
 * that resolves only when called.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.NonPersistentContestSession

class NonPersistentContestSessionProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<NonPersistentContestSession> {
    override fun invoke(): NonPersistentContestSession {
        // Every invoke queries the scope again with the same qualifier and parameter supplier.
        return this.scope.get<NonPersistentContestSession>(NonPersistentContestSession::class, this.qualifier, this.function)
    }
}
