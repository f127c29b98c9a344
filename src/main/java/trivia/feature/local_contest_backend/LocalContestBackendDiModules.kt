/*
 * Registers the local contest backend with Koin inside the "contest" scope. Within one open scope,
 * the publisher, subscriber and orchestrator are each created once and shared, with the
 * orchestrator also given two runtime parameters.
 */
package trivia.feature.local_contest_backend

import org.koin.core.qualifier.named
import org.koin.dsl.module

val localContestBackendDiModule = module {
    // These definitions resolve only from a scope created with this qualifier.
    scope(named("contest")) {
        scoped {
            ContestServerPublishActions(
                localWebSocket = get(),
                gson = get(),
                offsetContainer = get(),
            )
        }
        scoped {
            ContestServerSubscribeActions(
                localWebSocket = get(),
                gson = get(),
            )
        }
        // The contest data model and an int value come in as runtime parameters.
        scoped { params ->
            ContestServerOrchestrator(
                get(),
                get(),
                get(),
                get(),
                params[0],
                params[1],
            )
        }
    }
}
