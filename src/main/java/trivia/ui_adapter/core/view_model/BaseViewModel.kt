/*
 * Gives view models a shared base that turns failures and outcomes into UI result states by
 * reusing the default implementations of UIResultStateMapper. Both overrides only forward to the
 * interface defaults, and toUiResultState exposes the mapper's Outcome extension as an ordinary
 * member call.
 */
package trivia.ui_adapter.core.view_model

import androidx.lifecycle.ViewModel
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.ActionModel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

open class BaseViewModel : ViewModel(),
    UIResultStateMapper
{
    override fun failureToTextModel (failure: FailureType): TextModel = super.failureToTextModel(failure)

    override fun createFailureRenderOption(
        failure: FailureType,
        getTextOfTag: (ValidationTag) -> String,
        generalDuration: GeneralDuration,
        actionDuration: GeneralDuration,
        action: ActionModel?,
        failureTypes: List<Class<out FailureType>>
    ): ErrorRenderOption = super.createFailureRenderOption(failure, getTextOfTag, generalDuration, actionDuration, action, failureTypes)

    // Published to Java as toUiResultStateOf; it applies the mapper's Outcome extension with the
    // given render-option function and returns the resulting state.
    @JvmName("toUiResultStateOf")
    fun <T> toUiResultState(result: Outcome<T>, failureRenderOption: (FailureType) -> ErrorRenderOption): UIResultState<T> = result.toUIResultState(failureRenderOption)
}
