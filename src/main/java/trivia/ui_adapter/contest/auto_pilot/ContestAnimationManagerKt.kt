/*
 * Registers ContestAnimationManager as one instance per "contest" scope, built from two
 * dependencies the container resolves.
 */
package trivia.ui_adapter.contest.auto_pilot

import org.koin.core.qualifier.named
import org.koin.dsl.module

// ---------------------------------------------------------------------------
// Koin module
// ---------------------------------------------------------------------------

val contestAnimationManagerDIModule = module {
    scope(named("contest")) {
        scoped { ContestAnimationManager(get(), get()) }
    }
}
