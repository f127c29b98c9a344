/*
 * Koin module that builds a fresh AuthViewModel on each request, resolving its nine constructor
 * arguments by type.
 */
package trivia.ui_adapter.auth

import org.koin.dsl.module

val authVMDIModule = module {
    factory {
        AuthViewModel(
            get(),
            get(),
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
