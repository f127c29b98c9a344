package trivia.ui_adapter.contest.auto_pilot

import org.koin.core.qualifier.named
import org.koin.dsl.module

val autoPilotsManagerDIModule =
    module {
        scope(qualifier = named("contest")) {
            // One instance per "contest" scope. Callers must pass two parameters in order:
            // params[0] is the first constructor argument, params[1] the last.
            scoped<AutoPilotEventManager> { params -> AutoPilotEventManager(params[0], get(), get(), params[1]) }
        }
    }
