/*
 * Registers a Koin definition that creates one WinnerEventManager per "contest" scope from two
 * caller parameters plus the injected logger, session configs, dispatchers and avatar helper.
 */
package trivia.ui_adapter.contest.winners

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger

val winnerEventManagerDIModule = module {
    scope(named("contest")) {
        // Parameter order matters: index 0 and index 1 fill the first and last constructor
        // arguments.
        scoped { paramList ->
            WinnerEventManager(
                paramList[0],
                get<OKLogger>(),
                get<SessionConfigs>(),
                get<DispatcherProvider>(),
                get<AvatarHelper>(),
                paramList[1],
            )
        }
    }
}
