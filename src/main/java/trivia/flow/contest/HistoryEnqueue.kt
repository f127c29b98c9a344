/*
 * Queues an operation written as a lambda with a ContestViewModel receiver through
 * addToOperationQueueImpl, passing the runImmediately flag straight through so the view model
 * decides when the operation runs.
 */
package trivia.flow.contest

import trivia.ui_adapter.contest.ContestViewModel

class HistoryEnqueue(
    private val viewModel: ContestViewModel
) : (ContestViewModel.() -> Unit, Boolean) -> Unit {
    override fun invoke(
        operation: ContestViewModel.() -> Unit, 
        runImmediately: Boolean, 
    ) {
        viewModel.addToOperationQueueImpl(operation, runImmediately)
    }
}
