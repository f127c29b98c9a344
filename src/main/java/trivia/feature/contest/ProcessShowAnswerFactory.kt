/*
 * Builds ProcessShowAnswer for Koin, resolving all fourteen constructor arguments from the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowAnswer

internal object ProcessShowAnswerFactory : (Scope, ParametersHolder) -> ProcessShowAnswer {
    /**
     * Each get() takes its type from the parameter in that position, so every one of these
     * dependencies must be registered or Koin throws when creating this object.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ProcessShowAnswer(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
