/*
 * Resolves PersistentContestSession from the held Koin scope on each invoke, using the stored
 * qualifier and optional parameter factory.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.PersistentContestSession

class PersistentContestSessionInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> PersistentContestSession {
    /**
     * The parameters lambda, if given, is handed to Koin, which builds the parameters during
     * resolution.
     */
    override fun invoke(): trivia.feature.contest.domain.session.PersistentContestSession {
        return scope.get(qualifier, parameters)
    }
}
