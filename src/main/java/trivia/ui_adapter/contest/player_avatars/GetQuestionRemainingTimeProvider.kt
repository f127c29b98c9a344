/*
 * Defers resolving GetQuestionRemainingTime from a held Koin scope until it is invoked, and
 * exposes the lookup as a plain no-argument function.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime

class GetQuestionRemainingTimeProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<GetQuestionRemainingTime> {
    override fun invoke(): GetQuestionRemainingTime {
        // Each call repeats the lookup and passes the stored qualifier and parameter supplier
        // through unchanged.
        return this.scope.get<GetQuestionRemainingTime>(GetQuestionRemainingTime::class, this.qualifier, this.function)
    }
}
