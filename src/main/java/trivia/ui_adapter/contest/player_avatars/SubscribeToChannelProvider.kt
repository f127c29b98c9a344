/*
 * Wraps a deferred lookup of SubscribeToChannel from the held Koin scope as a no-argument
 * function.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel

class SubscribeToChannelProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<SubscribeToChannel> {
    override fun invoke(): SubscribeToChannel {
        // Resolution happens on each invoke and reuses the qualifier and parameter supplier given
        // at construction.
        return this.scope.get<SubscribeToChannel>(SubscribeToChannel::class, this.qualifier, this.function)
    }
}
