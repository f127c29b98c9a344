/*
 * Koin factory that builds a new ShopViewModel on each request, resolving its six arguments by
 * type.
 */
package trivia.ui_adapter.shop

import org.koin.dsl.module

val shopVMDIModule = module {
    factory {
        ShopViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
