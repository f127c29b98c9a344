/*
 * Resolves UpdateEmojiStatus from the held Koin scope only when invoked, and exposes the lookup as
 * a no-argument function.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.player_avatar.UpdateEmojiStatus

class UpdateEmojiStatusProvider(val scope: Scope, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<UpdateEmojiStatus> {
    override fun invoke(): UpdateEmojiStatus {
        // Each call repeats the lookup with the qualifier and parameter supplier from the
        // constructor.
        return this.scope.get<UpdateEmojiStatus>(UpdateEmojiStatus::class, this.qualifier, this.function)
    }
}
