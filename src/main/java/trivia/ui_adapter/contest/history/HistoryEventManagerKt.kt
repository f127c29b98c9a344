/*
 * Registers a Koin module that builds a HistoryEventManager in each "contest" scope, taking
 * logger, tracker, dispatchers, offset container and achievements from the container.
 */
package trivia.ui_adapter.contest.history

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker

val historyEventManagerDIModule = module {
    scope(named("contest")) {
        // Scoped, so lookups in one scope instance share one manager; callers must pass a String
        // at index 0 and a second parameter at index 1.
        scoped<HistoryEventManager> { params ->
            HistoryEventManager(
                params.get<String>(0),
                get<OKLogger>(),
                get<OKTracker>(),
                get<DispatcherProvider>(),
                get<OffsetContainer>(),
                get<ContestAchievements>(),
                params[1],
            )
        }
    }
}
