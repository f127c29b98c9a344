/*
 * Registers ProviderLoginViewModel as a Koin factory, resolving its single constructor argument
 * from the container.
 */
package trivia.ui_adapter.provider_login

import org.koin.dsl.module

val providerLoginVMDIModule = module(createdAtStart = false) {

    factory {
        ProviderLoginViewModel(get())
    }

}
