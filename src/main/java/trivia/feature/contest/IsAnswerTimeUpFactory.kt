/*
 * Supplies IsAnswerTimeUp to Koin, resolving both constructor arguments from the scope by type and
 * ignoring lookup parameters.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsAnswerTimeUp

object IsAnswerTimeUpFactory : (Scope, ParametersHolder) -> IsAnswerTimeUp {
    override fun invoke(scope: Scope, params: ParametersHolder): IsAnswerTimeUp = 
        IsAnswerTimeUp(scope.get(),scope.get())
}
