/*
 * Registers ContestViewModel in the "contest" scope, taking it[0] from the caller's parameters and
 * seven dependencies from the container.
 */
package trivia.ui_adapter.contest

import org.koin.core.qualifier.named
import org.koin.dsl.module

val contestVMDIModule = module {
    scope(named("contest")) {
        scoped {
            ContestViewModel(
                it[0],
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
    }
}
