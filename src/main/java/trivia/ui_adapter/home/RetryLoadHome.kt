package trivia.ui_adapter.home

import trivia.library.core.validation.ValidationTag
import trivia.ui_adapter.core.model.ContestExit

/**
 * Retry action that reloads the home data.
 */
class RetryLoadHome(
    private val viewModel: HomeViewModel,
    private val contestDateHour: (Long?) -> Pair<*, *>,
    private val exit: ContestExit?,
    private val getTextOfTag: (ValidationTag) -> String,
) : () -> Unit {
    override fun invoke() {
        // Reuses the callbacks and exit this was built with, and always skips the throttle, so each
        // retry reports through the same callbacks.
        viewModel.getHome(
            contestDateHour,
            ignoreThrottle = true,
            contestExit = exit,
            getTextOfTag = getTextOfTag,
        )
    }
}
