/*
 * Builds Koin parameters from a QuizScreenBase on demand.
 */
package trivia.flow.contest.quiz_view

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

  class QuizScreenBaseWildcardParameters (private val base: QuizScreenBase): Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
      // The base is read on every call, so the addToOperationQueue reference is bound to whatever
      // contestViewModel holds at that moment.
      return parametersOf(base.diScopeId,base.contestViewModel::addToOperationQueue)
    }
  }
