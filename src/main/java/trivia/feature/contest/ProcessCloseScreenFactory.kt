/*
 * Assembles ProcessCloseScreen from both contest sessions, the event deserializer, Gson and a
 * dispatcher provider, all taken unqualified from the Koin scope. Nothing comes from the
 * parameters, and the arguments follow this order: persistent session, non-persistent session,
 * deserializer, Gson, dispatchers.
 */
package trivia.feature.contest

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseScreen
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider

internal class ProcessCloseScreenFactory private constructor() :
  Function2<Scope, ParametersHolder, ProcessCloseScreen> {
  companion object {
    val instance = ProcessCloseScreenFactory()
  }
  
  /**
   * Each get runs left to right, so the first missing definition is the one that throws.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProcessCloseScreen =
      ProcessCloseScreen(scope.get<PersistentContestSession>(null, null),
      scope.get<NonPersistentContestSession>(null, null),
      scope.get<DeserializeEventModel>(null, null), scope.get<Gson>(null, null),
      scope.get<DispatcherProvider>(null, null))
}
