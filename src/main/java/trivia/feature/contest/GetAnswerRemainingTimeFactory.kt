/*
 * Builds a GetAnswerRemainingTime for Koin by resolving its one constructor dependency from the
 * given scope; lookup parameters are ignored.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetAnswerRemainingTime

object GetAnswerRemainingTimeFactory : (Scope, ParametersHolder) -> GetAnswerRemainingTime {
    override fun invoke(scope: Scope, params: ParametersHolder): GetAnswerRemainingTime = 
        GetAnswerRemainingTime(scope.get())
}
