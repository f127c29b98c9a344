/*
 * Builds IsQuestionTimeUp for Koin from two dependencies fetched from the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsQuestionTimeUp

object IsQuestionTimeUpFactory :
    (Scope, ParametersHolder) -> IsQuestionTimeUp {
    /**
     * Each get() resolves by the constructor parameter's type and throws if nothing is registered;
     * params stays unused.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): IsQuestionTimeUp =
        IsQuestionTimeUp(scope.get(), scope.get())
}
