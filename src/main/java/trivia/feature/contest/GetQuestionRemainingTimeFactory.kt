/*
 * Creates GetQuestionRemainingTime for Koin with two dependencies pulled from the scope by
 * inferred type; any supplied parameters are ignored.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime

object GetQuestionRemainingTimeFactory : (Scope, ParametersHolder) -> GetQuestionRemainingTime {
    override fun invoke(scope: Scope, params: ParametersHolder): GetQuestionRemainingTime = 
        GetQuestionRemainingTime(scope.get(),scope.get())
}
