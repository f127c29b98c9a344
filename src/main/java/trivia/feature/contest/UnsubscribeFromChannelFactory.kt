/*
 * Creates UnsubscribeFromChannel for the socket backend passed as the first parameter, using the
 * same named RealTimeSubscriber lookup as the subscribe and history factories. Passing the backend
 * used to subscribe therefore reaches the same named subscriber.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.library.websocket_connection.RealTimeSubscriber
import trivia.library.websocket_connection.model.SocketBackend

internal class UnsubscribeFromChannelFactory private constructor() :
  Function2<Scope, ParametersHolder, UnsubscribeFromChannel> {
  companion object {
    val instance = UnsubscribeFromChannelFactory()
  }

  override fun invoke(scope: Scope, parameters: ParametersHolder): UnsubscribeFromChannel {
    // The cast throws on an empty parameter list or on a first value that is not a SocketBackend.
    val _subscribeBackend: SocketBackend = parameters.values.get(0) as SocketBackend
    return UnsubscribeFromChannel(
      scope.get<RealTimeSubscriber>(named<SocketBackend>(_subscribeBackend), null)
    )
  }
}
