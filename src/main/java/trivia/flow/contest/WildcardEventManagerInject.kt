/*
 * Provides WildcardEventManager on demand by resolving it from the captured Koin scope with the
 * stored qualifier and parameters.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.wildcard_use.WildcardEventManager

class WildcardEventManagerInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> WildcardEventManager {
    /**
     * No instance is kept between calls.
     */
    override fun invoke(): trivia.ui_adapter.contest.wildcard_use.WildcardEventManager {
        return scope.get(qualifier, parameters)
    }
}
