/*
 * Builds SendChoice with a RealTimePublisher chosen by the session's subscribeBackend, plus Gson
 * and the session itself. It follows the same pattern as the choice-elimination and extra-health
 * factories.
 */
package trivia.feature.contest

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.SendChoice
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketBackend

internal class SendChoiceFactory private constructor() : Function2<Scope, ParametersHolder,
    SendChoice> {
  companion object {
    val instance = SendChoiceFactory()
  }
  
  /**
   * If subscribeBackend names a backend with no registered publisher, this lookup throws and no
   * SendChoice is created.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): SendChoice = SendChoice(scope.get<RealTimePublisher>(named<SocketBackend>(scope.get<NonPersistentContestSession>(null, null).subscribeBackend), null),
      scope.get<Gson>(null, null),
      scope.get<NonPersistentContestSession>(null, null))
}
