/*
 * Registers a Koin definition for WildcardEventManager that lives once per "contest" scope.
 */
package trivia.ui_adapter.contest.wildcard_use

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger

val wildcardEventManagerDIModule = module {
    scope(named("contest")) {
        // Callers must pass two parameters on first resolution; later lookups in the same scope
        // return the cached instance.
        scoped<WildcardEventManager> { paramList ->
            WildcardEventManager(
                paramList[0],
                get<OKLogger>(),
                get<DispatcherProvider>(),
                paramList[1],
            )
        }
    }
}
