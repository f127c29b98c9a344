/*
 * Builds ProcessEventMissed for Koin; its three constructor arguments all come from the scope by
 * type, and parameterHolder is never read.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessEventMissed

internal object ProcessEventMissedFactory : (Scope, ParametersHolder) -> ProcessEventMissed {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ProcessEventMissed(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
