/*
 * Supplies ProcessLastLocalEvent to Koin, filling its thirteen constructor arguments from the
 * scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessLastLocalEvent

object ProcessLastLocalEventFactory : (Scope, ParametersHolder) -> ProcessLastLocalEvent {
    /**
     * Every argument is resolved by positional type inference, so adding or reordering constructor
     * parameters needs a matching get() here, and all must be registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ProcessLastLocalEvent = 
        ProcessLastLocalEvent(scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get())
}
