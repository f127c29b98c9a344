/*
 * Runs a phone-number registration use case on the view model's coroutine scope and publishes its
 * progress and result as observable UI state. Each call posts Loading, then either the use case
 * outcome or, if it throws, an Unknown failure. Failures are rendered with the caller's
 * tag-to-text callback.
 */
package trivia.ui_adapter.provider_login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import trivia.feature.profile.domain.CompleteRegistration
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel

@Deprecated("")
class RegistrationViewModel(
    private val _completeRegistration: CompleteRegistration,
    private val profileRepository: ProfileRepository
) : BaseViewModel() {
    private val mutableState = MutableLiveData<UIResultState<Any?>>()
    val state: LiveData<UIResultState<Any?>> = mutableState

    fun completeRegistration(phone: String, onResult: (ValidationTag) -> String) {
        viewModelScope.launch {
            // Loading is posted before the use case runs, so observers see it before any result.
            mutableState.postValue(UIResultState.Loading())
            try {
                val result = _completeRegistration.execute(phone)
                mutableState.postValue(result.toUiResultState {
                    createFailureRenderOption(it, onResult)
                })
            } catch (error: CancellationException) {
                // Cancellation is rethrown before the general catch, so a cancelled scope stops
                // the coroutine instead of posting an error state.
                throw error
            } catch (error: Throwable) {
                // Any failure is reported as an unknown error outcome
                mutableState.postValue(Outcome.Error<Any?>(FailureType.Unknown(error)).toUiResultState {
                    createFailureRenderOption(it, onResult)
                })
            }
        }
    }
}
