/*
 * Registers LinkProviderViewModel as a Koin factory that builds a fresh instance per request.
 */
package trivia.ui_adapter.provider_login

import org.koin.dsl.module

val linkProviderVMDIModule = module(createdAtStart = false) {

    factory {
        LinkProviderViewModel()
    }

}
