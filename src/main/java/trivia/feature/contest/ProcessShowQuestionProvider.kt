/*
 * Provides ProcessShowQuestion to Koin, resolving all thirteen constructor arguments from the
 * invoking scope. None is qualified, so each type needs an unqualified definition reachable from
 * that scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowQuestion

internal object ProcessShowQuestionProvider : (Scope, ParametersHolder) -> ProcessShowQuestion {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessShowQuestion {
        // Any type that cannot be resolved stops the whole construction with a Koin exception.
        return ProcessShowQuestion(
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
}
