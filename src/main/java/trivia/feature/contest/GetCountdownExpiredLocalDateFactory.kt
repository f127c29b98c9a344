/*
 * Koin definition function that creates GetCountdownExpiredLocalDate from two scope lookups, each
 * typed by its constructor parameter; parameters passed at lookup go unused.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetCountdownExpiredLocalDate

object GetCountdownExpiredLocalDateFactory : (Scope, ParametersHolder) -> GetCountdownExpiredLocalDate {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCountdownExpiredLocalDate = 
        GetCountdownExpiredLocalDate(scope.get(),scope.get())
}
