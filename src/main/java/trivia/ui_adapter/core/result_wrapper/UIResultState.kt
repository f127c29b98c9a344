package trivia.ui_adapter.core.result_wrapper

import trivia.library.core.wrapper.FailureType

sealed class UIResultState<DATA> {

    class Loading<DATA> : UIResultState<DATA>()

    /**
     * value is typed Any? rather than DATA, so readers must cast it themselves.
     */
    data class Success<DATA>(val value: Any?) : UIResultState<DATA>()

    data class Error<DATA>(val error: FailureType, val renderOption: ErrorRenderOption) : UIResultState<DATA>()

    override fun toString(): String =
        when (this) {
            is Loading -> "Loading"
            is Success -> "$value"
            is Error -> "Original Cause:$error; errorRenderOption:$renderOption"
        }
}
