/*
 * A Koin module that builds the registration view model, resolving both constructor dependencies
 * from the container.
 */
@file:JvmName("RegistrationViewModelKt")

package trivia.ui_adapter.provider_login

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val smsLoginVMDIModule = module {
    viewModel {
        RegistrationViewModel(
            get(),
            get()
        )
    }
}
