/*
 * Provides one SocketConnectionManager per "contest" scope.
 */
package trivia.ui_adapter.contest.connection

import org.koin.core.qualifier.named
import org.koin.dsl.module

// ---------------------------------------------------------------------------
// Koin module
// ---------------------------------------------------------------------------

val socketConnectionManagerDIModule = module {
    scope(named("contest")) {
        // The first argument comes from parameters the caller passes when resolving; the other
        // three come from the container.
        scoped { params ->
            SocketConnectionManager(
                params.get(0), get(), get(), get(),
            )
        }
    }
}
