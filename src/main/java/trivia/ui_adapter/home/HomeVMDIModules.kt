/*
 * Registers the home screen's four view models with Koin, each dependency resolved by get() from
 * the graph.
 */
package trivia.ui_adapter.home

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The home view models.
 */
val homeVMDIModule = module {
    // Named arguments bind each dependency to its parameter, so this block does not rely on
    // parameter order.
    viewModel {
        HomeViewModel(
            fetchHome = get(),
            sessionConfigs = get(),
            offsetContainer = get(),
            localeManager = get(),
            environment = get(),
            dispatcherProvider = get(),
            scheduleEnterGatekeeper = get(),
            remoteKeyValueStorage = get(),
            _isAdlessInstantPlayAvailable = get(),
            reloadUserIfRequired = get(),
            getInfoBarItems = get(),
            dailySpinReminder = get(),
            logger = get()
        )
    }
    // These positional get() calls rely on the constructors' parameter order and types.
    viewModel { DailyLoginViewModel(get(), get(), get(), get()) }
    viewModel { DailySpinViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { HomeAdViewModel(logger = get(), dispatcherProvider = get()) }
}
