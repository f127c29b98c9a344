/*
 * Hands out PresentUsersManager from a fixed Koin scope; the lookup runs when invoked, so creation
 * waits until first use.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.present_users.PresentUsersManager

class PresentUsersManagerInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> PresentUsersManager {
    /**
     * A null qualifier selects the unnamed definition.
     */
    override fun invoke(): trivia.ui_adapter.contest.present_users.PresentUsersManager {
        return scope.get(qualifier, parameters)
    }
}
