/*
 * Creates GetChannelHistory around the RealTimeSubscriber registered under the backend the caller
 * passes in, so one factory can serve several socket backends.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_channel.GetChannelHistory
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend

internal class GetChannelHistoryFactory private constructor() :
  Function2<Scope, ParametersHolder, GetChannelHistory> {
  companion object {
    val instance = GetChannelHistoryFactory()
  }

  override fun invoke(scope: Scope, parameters: ParametersHolder): GetChannelHistory {
    // The first parameter must be a SocketBackend, and an empty parameter list or a value of
    // another type throws here before any lookup.
    val _subscribeBackend: SocketBackend = parameters.values.get(0) as SocketBackend
    return GetChannelHistory(
      scope.get<RealTimeSubscriber>(named<SocketBackend>(_subscribeBackend), null)
    )
  }
}
