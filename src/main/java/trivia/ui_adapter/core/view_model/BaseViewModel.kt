package trivia.ui_adapter.core.view_model

import androidx.lifecycle.ViewModel
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.ActionModel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

/**
 * Each override only forwards to the UIResultStateMapper default, so subclasses get the mapper's
 * behaviour unchanged while calling it as their own member.
 */
open class BaseViewModel : ViewModel(),
    UIResultStateMapper
{
    override fun failureToTextModel (type: FailureType): TextModel = super.failureToTextModel(type)

    override fun createFailureRenderOption(
        type: FailureType,
        copyAction: (String) -> Unit,
        showRetryAt: GeneralDuration,
        snackBarIn: GeneralDuration,
        retryMessage: ActionModel?,
        actions: List<ActionModel>?
    ): ErrorRenderOption = super.createFailureRenderOption(type, copyAction, showRetryAt, snackBarIn, retryMessage, actions)

    override fun <T> toUiResultState(outcome: Outcome<T>, viewAction: (T) -> Unit): UIResultState<T> = super.toUiResultState(outcome, viewAction)
}
