package trivia.ui_adapter.home

import trivia.library.core.StringResource
import trivia.library.core.wrapper.FailureType
import trivia.library.core.validation.ValidationTag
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
    private val getTextOfTag: (ValidationTag) -> String,
    private val contestDateHour: (Long?) -> Pair<*, *>,
    private val exit: ContestExit?,
) : (FailureType) -> ErrorRenderOption {
    /**
     * Every failure, whatever its type, gets the same Retry action, which reloads home with this
     * tag translator, date formatter and exit. The duration is always INDEFINITE, not left to
     * the view model's default.
     */
    override fun invoke(failure: FailureType): ErrorRenderOption =
        viewModel.failureRenderOptionWithDefaults(
            failure,
            getTextOfTag,
            action = ActionModel(
                textResource = StringResource(R.string.retry),
                block = RetryLoadHome(viewModel, contestDateHour, exit, getTextOfTag),
            ),
            generalDuration = GeneralDuration.INDEFINITE,
        )
}
