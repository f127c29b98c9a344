/*
 * Creates SetPlayerStateUnanswered from the persistent contest session and the OKLogger in the
 * scope. It uses no parameters and, unlike the real-time senders, no socket backend, so it
 * resolves no named definitions.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.SetPlayerStateUnanswered
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.logger.logging.OKLogger

internal class SetPlayerStateUnansweredFactory private constructor() : Function2<Scope,
    ParametersHolder, SetPlayerStateUnanswered> {
  companion object {
    val instance = SetPlayerStateUnansweredFactory()
  }
  
  override fun invoke(scope: Scope, parameters: ParametersHolder): SetPlayerStateUnanswered =
      SetPlayerStateUnanswered(scope.get<PersistentContestSession>(null, null),
      scope.get<OKLogger>(null, null))
}
