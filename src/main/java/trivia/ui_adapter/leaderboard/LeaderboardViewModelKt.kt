/*
 * Registers a Koin module that builds LeaderboardViewModel, resolving all eight constructor
 * arguments from the container by type through get().
 */
package trivia.ui_adapter.leaderboard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

public val leaderboardVMDIModule: Module = module {
    viewModel {
        LeaderboardViewModel(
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
