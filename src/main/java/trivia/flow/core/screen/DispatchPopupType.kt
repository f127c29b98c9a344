package trivia.flow.core.screen

import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.TextModel

/** Shows an error that is rendered as a popup: its text and the failure behind it. */
typealias DispatchPopupType = (TextModel, FailureType) -> Unit
