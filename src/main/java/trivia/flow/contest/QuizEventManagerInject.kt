/*
 * Resolves QuizEventManager from the captured Koin scope whenever invoked, passing through the
 * qualifier and parameters it was built with.
 */
package trivia.flow.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.ui_adapter.contest.quiz.QuizEventManager

class QuizEventManagerInject(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> QuizEventManager {
    override fun invoke(): trivia.ui_adapter.contest.quiz.QuizEventManager {
        return scope.get(qualifier, parameters)
    }
}
