/*
 * Registers UserStatsManager with Koin, one instance per "contest" scope.
 */
package trivia.ui_adapter.contest.user_stats

import org.koin.core.qualifier.named
import org.koin.dsl.module

val userStatsManagerDIModule = module {
    scope(named("contest")) {
        // The caller supplies the first argument; Koin resolves the other three.
        scoped { params ->
            UserStatsManager(
                params[0],
                get(),
                get(),
                get(),
            )

        }
    }
}
