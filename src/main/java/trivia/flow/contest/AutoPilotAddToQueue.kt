/*
 * Takes an operation written as a lambda with a ContestViewModel receiver and hands it to that
 * view model's addToOperationQueue; this class never calls the lambda itself, so the view model's
 * queue decides when it runs.
 */
package trivia.flow.contest

import trivia.ui_adapter.contest.ContestViewModel

class AutoPilotAddToQueue(
    private val viewModel: ContestViewModel
) : (ContestViewModel.() -> Unit) -> Unit {
    override fun invoke(operation: ContestViewModel.() -> Unit) {
        viewModel.addToOperationQueue(operation)
    }
}
