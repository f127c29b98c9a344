/*
 * Provides UnsubscribeFromChannel on demand by querying the held Koin scope each time the function
 * is invoked.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel

class UnsubscribeFromChannelProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<UnsubscribeFromChannel> {
    override fun invoke(): UnsubscribeFromChannel {
        // The qualifier and parameter supplier from the constructor are forwarded unchanged to the
        // scope lookup.
        return this.scope.get<UnsubscribeFromChannel>(UnsubscribeFromChannel::class, this.qualifier, this.function)
    }
}
