/*
 * Assembles ProcessCloseWCPurchase from the persistent session, the event deserializer, a
 * dispatcher provider and the IsWCPurchaseTimeUp check, resolved in that order from the scope.
 * Unlike the close-screen factory, it needs neither Gson nor the non-persistent session, and it
 * reads no parameters.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.DeserializeEventModel
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWCPurchase
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsWCPurchaseTimeUp
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.library.core.providers.DispatcherProvider

internal class ProcessCloseWCPurchaseFactory private constructor() :
  Function2<Scope, ParametersHolder, ProcessCloseWCPurchase> {
  companion object {
    val instance = ProcessCloseWCPurchaseFactory()
  }
  
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProcessCloseWCPurchase =
      ProcessCloseWCPurchase(scope.get<PersistentContestSession>(null, null),
      scope.get<DeserializeEventModel>(null, null), scope.get<DispatcherProvider>(null, null),
      scope.get<IsWCPurchaseTimeUp>(null, null))
}
