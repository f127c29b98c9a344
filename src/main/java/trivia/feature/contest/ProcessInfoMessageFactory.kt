/*
 * Builds ProcessInfoMessage for Koin by resolving three dependencies from the scope by type; the
 * trailing comma is legal Kotlin and adds no argument.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessInfoMessage

internal object ProcessInfoMessageFactory : (Scope, ParametersHolder) -> ProcessInfoMessage {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ProcessInfoMessage(
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
