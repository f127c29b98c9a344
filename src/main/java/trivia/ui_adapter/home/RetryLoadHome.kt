package trivia.ui_adapter.home

import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.model.ContestExit

/**
 * Retry action that reloads the home data.
 */
class RetryLoadHome(
    private val viewModel: HomeViewModel,
    private val successHandler: (Outcome.Success<Any?>) -> Unit,
    private val exit: ContestExit,
    private val failureHandler: (FailureType?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Reuses the handlers and exit this was built with, and always sets forceRefresh, so each
        // retry reports through the same callbacks.
        viewModel.loadHome(
            successHandler,
            forceRefresh = true,
            exit = exit,
            failureHandler = failureHandler,
        )
    }
}
