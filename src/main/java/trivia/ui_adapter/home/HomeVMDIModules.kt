package trivia.ui_adapter.home

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The home view models. HomeViewModel, HomeAdViewModel and DailyLoginViewModel join as they come
 * into the build.
 */
val homeVMDIModule = module {
    viewModel { DailySpinViewModel(get(), get(), get(), get(), get(), get()) }
}
