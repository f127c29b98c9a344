/*
 * Builds a ChoiceEliminationRequest from the Koin scope, shaped as a scope-and-parameters function
 * so the shared instance can serve as a definition lambda. The publisher it gets is chosen by the
 * current session's subscribeBackend, so the session must be resolvable before this runs.
 */
package trivia.feature.contest

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ChoiceEliminationRequest
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.model.SocketBackend

internal class ChoiceEliminationRequestFactory private constructor() : Function2<Scope,
    ParametersHolder, ChoiceEliminationRequest> {
  companion object {
    val instance = ChoiceEliminationRequestFactory()
  }
  
  /**
   * Parameters are ignored, and a backend with no matching named publisher makes this lookup
   * throw.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ChoiceEliminationRequest =
      ChoiceEliminationRequest(scope.get<RealTimePublisher>(named<SocketBackend>(scope.get<NonPersistentContestSession>(null,
      null).subscribeBackend), null), scope.get<Gson>(null, null),
      scope.get<NonPersistentContestSession>(null, null))
}
