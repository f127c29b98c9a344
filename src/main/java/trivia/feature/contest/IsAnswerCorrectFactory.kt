/*
 * Builds IsAnswerCorrect for Koin by resolving its single constructor argument from the scope;
 * request parameters are unused.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.answer.IsAnswerCorrect

object IsAnswerCorrectFactory : (Scope, ParametersHolder) -> IsAnswerCorrect {
    override fun invoke(scope: Scope, params: ParametersHolder): IsAnswerCorrect = 
        IsAnswerCorrect(scope.get())
}
