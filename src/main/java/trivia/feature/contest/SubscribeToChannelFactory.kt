/*
 * Creates SubscribeToChannel bound to the RealTimeSubscriber named after the SocketBackend given
 * as the first parameter, so callers must pass that backend when requesting it.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend

internal class SubscribeToChannelFactory private constructor() : Function2<Scope, ParametersHolder, SubscribeToChannel> {
  companion object {
    val instance = SubscribeToChannelFactory()
  }
  
  override fun invoke(scope: Scope, parameters: ParametersHolder): SubscribeToChannel {
    // Reading index 0 unchecked means a missing or wrongly typed parameter throws instead of
    // falling back to a default backend.
    val _subscribeBackend: SocketBackend = parameters.values.get(0) as SocketBackend
    return SubscribeToChannel(scope.get<RealTimeSubscriber>(named<SocketBackend>(_subscribeBackend), null))
  }
}
