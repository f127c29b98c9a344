/*
 * Supplies Koin parameters holding only the screen's diScopeId, read fresh from the screen each
 * time the lambda is invoked.
 */
package trivia.flow.contest.quiz_view

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

private class ContestVmParametersLambda(
    private val screen: QuizScreenBase
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return parametersOf(screen.diScopeId)
    }
}
