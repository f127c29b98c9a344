/*
 * Turns a failure into an error render option through the view model's defaulting builder.
 */
package trivia.ui_adapter.home

import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

/**
 * Maps errors to error render options with default settings.
 */
class MappedErrorRenderer(
    private val viewModel: HomeViewModel,
    private val getTextOfTag: (ValidationTag) -> String,
) : (FailureType) -> ErrorRenderOption {
    /**
     * Passes only the failure and tag translator, so any action and duration fall to the view
     * model's defaults.
     */
    override fun invoke(failure: FailureType): ErrorRenderOption =
        viewModel.failureRenderOptionWithDefaults(
            failure,
            getTextOfTag,
        )
}
