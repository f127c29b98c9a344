/*
 * Registers VideoStreamManager as scoped under the "contest" qualifier, one per scope id, built
 * from two caller parameters and three injected dependencies.
 */
package trivia.flow.contest.stream

import org.koin.core.qualifier.named
import org.koin.dsl.module

val videoStreamManagerDIModule = module(createdAtStart = false) {
    scope(named("contest")) {
        scoped { params ->
            VideoStreamManager(
                params[0],
                params[1],
                get(),
                get(),
                get()
            )
        }
    }
}
