/*
 * Builds Koin parameters from the screen's diScopeId followed by a reference to
 * addToOperationQueue bound to contestViewModel.
 */
package trivia.flow.contest.quiz_view

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

private class QuizEventManagerParametersLambda(
    private val screen: QuizScreenBase
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        // The bound reference captures whichever contestViewModel the screen holds at the moment
        // invoke runs.
        return parametersOf(
            screen.diScopeId,
            screen.contestViewModel::addToOperationQueue
        )
    }
}
