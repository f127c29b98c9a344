/*
 * Registers a Koin module with a view-model factory that builds ScheduleListViewModel, resolving
 * each of its ten constructor arguments from the container by type.
 */
package trivia.ui_adapter.schedule_list

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val scheduleListVMDIModule = module {
    viewModel {
        ScheduleListViewModel(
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
