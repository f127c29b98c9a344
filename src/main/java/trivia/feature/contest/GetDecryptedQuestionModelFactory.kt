/*
 * Builds GetDecryptedQuestionModel for Koin from five dependencies resolved out of the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.question.GetDecryptedQuestionModel

object GetDecryptedQuestionModelFactory :
    (Scope, ParametersHolder) -> GetDecryptedQuestionModel {
    /**
     * Each scope.get() takes its type from the constructor parameter in that position, and Koin
     * throws if any definition is missing.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): GetDecryptedQuestionModel =
        GetDecryptedQuestionModel(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}
