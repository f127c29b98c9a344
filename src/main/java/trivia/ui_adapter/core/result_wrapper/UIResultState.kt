/*
 * Models a UI request's state as Loading, Success carrying a value, or Error carrying a
 * FailureType with an ErrorRenderOption.
 */
package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.wrapper.FailureType

sealed class UIResultState<DATA> {

    class Loading<DATA> : UIResultState<DATA>()

    data class Success<DATA>(val value: DATA) : UIResultState<DATA>()

    data class Error<DATA>(val error: FailureType, val renderOption: ErrorRenderOption) : UIResultState<DATA>() {
        /**
         * An alias for error, so both names return the same FailureType.
         */
        val failure: FailureType get() = error
    }

    override fun toString(): String =
        when (this) {
            is Loading -> "Loading"
            is Success -> "$value"
            is Error -> "Original Cause:$error; errorRenderOption:$renderOption"
        }
}
