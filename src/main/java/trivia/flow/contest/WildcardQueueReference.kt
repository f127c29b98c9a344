/*
 * Adapts the view model's operation queue into a function that accepts a suspend operation.
 */
package trivia.flow.contest

import trivia.ui_adapter.contest.ContestViewModel

class WildcardQueueReference(private val viewModel: ContestViewModel) : (suspend () -> Unit) -> Unit {
    override fun invoke(operation: suspend () -> Unit) {
        viewModel.addToOperationQueue(operation);
    }
}
