/*
 * Supplies GetNextQCountdownExpireLocalDate to Koin, filling its two constructor arguments from
 * the scope.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetNextQCountdownExpireLocalDate

object GetNextQCountdownExpireLocalDateFactory :
    (Scope, ParametersHolder) -> GetNextQCountdownExpireLocalDate {
    /**
     * The ParametersHolder is never read, so values passed with the request do not reach the
     * created object.
     */
    override fun invoke(
        scope: Scope, params:
        ParametersHolder
    ): GetNextQCountdownExpireLocalDate =
        GetNextQCountdownExpireLocalDate(scope.get(), scope.get())
}
