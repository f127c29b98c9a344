package trivia.ui_adapter.home

import trivia.library.core.StringResource
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.ui_adapter.core.model.ContestExit
import trivia.ui_adapter.core.result_wrapper.ActionModel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration

/**
 * Maps home data errors to error render options with retry action.
 */
class FailureRenderer(
    private val viewModel: HomeViewModel,
    private val failureHandler: (FailureType?) -> Unit,
    private val successHandler: (Outcome.Success<Any?>) -> Unit,
    private val exit: ContestExit,
) : (FailureType) -> ErrorRenderOption {
    /**
     * Every failure, whatever its type, gets the same Retry action, which reloads home with this
     * success handler, failure handler and exit. The duration is always INDEFINITE, not left to
     * the view model's default.
     */
    override fun invoke(failure: FailureType): ErrorRenderOption =
        viewModel.failureRenderOptionWithDefaults(
            failure,
            failureHandler,
            action = ActionModel(
                title = StringResource(R.string.retry),
                block = RetryLoadHome(viewModel, successHandler, exit, failureHandler),
            ),
            generalDuration = GeneralDuration.INDEFINITE,
        )
}
