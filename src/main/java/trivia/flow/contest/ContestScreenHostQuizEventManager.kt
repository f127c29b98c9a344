/*
 * Wraps ContestViewModel as a function that queues each suspend operation rather than running it.
 */
package trivia.flow.contest

import trivia.ui_adapter.contest.ContestViewModel

class ContestScreenHostQuizEventManager(private val viewModel: ContestViewModel) : Function1<suspend () -> Unit, Unit> {
    override operator fun invoke(operation: suspend () -> Unit) {
        viewModel.addToOperationQueue(operation)
    }
}
