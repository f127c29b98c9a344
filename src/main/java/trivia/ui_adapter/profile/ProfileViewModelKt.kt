/*
 * Registers ProfileViewModel as a Koin factory, so each injection builds a new instance with all
 * thirteen constructor arguments resolved from the container.
 */
package trivia.ui_adapter.profile

import org.koin.dsl.module

val profileVMDIModule = module(createdAtStart = false) {

    factory {
        ProfileViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

}
