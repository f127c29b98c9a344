/*
 * Builds an ExtraHealthRequest whose RealTimePublisher is picked by name from the session's
 * subscribeBackend, together with Gson and the non-persistent session, all from the scope.
 */
package trivia.feature.contest

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ExtraHealthRequest
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketBackend

internal class ExtraHealthRequestFactory private constructor() : Function2<Scope, ParametersHolder,
    ExtraHealthRequest> {
  companion object {
    val instance = ExtraHealthRequestFactory()
  }
  
  /**
   * The session is looked up twice, once for the backend qualifier and again as the last argument,
   * and because subscribeBackend is read on every call, changing it changes which publisher later
   * builds get.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ExtraHealthRequest =
      ExtraHealthRequest(scope.get<RealTimePublisher>(named<SocketBackend>(scope.get<NonPersistentContestSession>(null, null).subscribeBackend),
      null), scope.get<Gson>(null, null), scope.get<NonPersistentContestSession>(null, null))
}
