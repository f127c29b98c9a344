/*
 * Unlike the component-based injectors, this one holds an explicit Koin Scope and resolves
 * NonPersistentContestSession from it each time it is invoked.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.NonPersistentContestSession

class NonPersistentContestSessionInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> NonPersistentContestSession {
    /**
     * The scope must still be open when this is called.
     */
    override fun invoke(): trivia.feature.contest.domain.session.NonPersistentContestSession {
        return scope.get(qualifier, parameters)
    }
}
