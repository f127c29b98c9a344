/*
 * Registers a Koin factory that builds a new RedeemShopViewModel each time one is requested,
 * resolving its four constructor dependencies.
 */
package trivia.ui_adapter.purchase_packages

import org.koin.dsl.module

val redeemShopVMDIModule = module {
    factory {
        RedeemShopViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
