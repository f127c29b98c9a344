/*
 * Loads the country code list for the UI and tracks which country is selected, publishing both
 * through LiveData. getCountryCodeMap fetches the list, sorts it by name, asks the selection use
 * case for a default and then posts the sorted list as success. A null result or any thrown error
 * becomes an error state shown as an indefinite snackbar. updateSelectedCountry later replaces the
 * selection from a list the caller passes in.
 */
package trivia.ui_adapter.country_code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import trivia.feature.country_code.domain.GetCountryCodeList
import trivia.feature.country_code.domain.GetSelectedCountryCode
import trivia.feature.country_code.domain.model.CountryCodeModel
import trivia.library.assets.R
import trivia.library.core.ColorResource
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel

class CountryCodeViewModel(
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val countryCodeListUseCase: GetCountryCodeList,
    private val selectedCountryCodeUseCase: GetSelectedCountryCode
) : BaseViewModel() {

    /**
     * Backing state for countryCodes; only this class writes it, while callers observe the
     * read-only view.
     */
    private val mutableCountryCodes = MutableLiveData<UIResultState<List<CountryCodeModel>>>()
    val countryCodes: LiveData<UIResultState<List<CountryCodeModel>>> = mutableCountryCodes

    /**
     * Holds the selected country model paired with the Int the selection use case returns; it is
     * exposed mutable, so outside code can also set it.
     */
    val selectedCountryLiveData = MutableLiveData<Pair<CountryCodeModel, Int>>()

    fun getCountryCodeMap() {
        viewModelScope.launch {
            try {
                val countryCodeResults = countryCodeListUseCase.invoke()

                // The ViewModel may have been cleared while loading
                if (!viewModelScope.isActive) return@launch

                // A null list counts as a failure: it is logged without an exception and reported
                // as an Unknown failure wrapping a new, empty Throwable.
                if (countryCodeResults == null) {
                    logger.logEvent(
                        "file_system",
                        mapOf(
                            "caller" to "CountryCodeViewModel->getCountryCodeMap"
                        ),
                        OkLogLevel.ERROR
                    )

                    val failureType = FailureType.Unknown(Throwable())
                    val error = failureToTextModel(FailureType.Unknown(Throwable()))
                    val renderOption = ErrorRenderOption.SnackbarMessage(
                        SnackbarMessageModel(
                            message = error,
                            duration = GeneralDuration.INDEFINITE,
                            backgroundColorResource = ColorResource(R.color.error)
                        )
                    )
                    mutableCountryCodes.value = UIResultState.Error(failureType, renderOption)
                    return@launch
                }

                // Sorting by name happens before the default is chosen, so the selection use case
                // and the UI see the same order; String comparison is case-sensitive, so "Zambia"
                // sorts before "albania".
                val sortedCountryCodeList = countryCodeResults.countryCodes.sortedBy { it.name }
                val defaultCountryCodeList = selectedCountryCodeUseCase.invoke(sortedCountryCodeList)

                // The selection is set before the list, so observers reacting to the success state
                // can already read a selected country.
                selectedCountryLiveData.value = Pair(
                    defaultCountryCodeList.first,
                    defaultCountryCodeList.second
                )

                mutableCountryCodes.value = UIResultState.Success(sortedCountryCodeList)

            } catch (t: Throwable) {
                logger.logEvent(
                    "file_system",
                    mapOf(
                        "exception" to t.describeThrowable(),
                        "caller" to "CountryCodeViewModel->getCountryCodeMap"
                    ),
                    OkLogLevel.ERROR
                )

                val failureType = FailureType.Unknown(t)
                val error = failureToTextModel(FailureType.Unknown(t))
                val renderOption = ErrorRenderOption.SnackbarMessage(
                    SnackbarMessageModel(
                        message = error,
                        duration = GeneralDuration.INDEFINITE,
                        backgroundColorResource = ColorResource(R.color.error)
                    )
                )
                mutableCountryCodes.value = UIResultState.Error(failureType, renderOption)
            }
        }
    }

    fun updateSelectedCountry(countryCode: String, countryCodes: List<CountryCodeModel>) {
        viewModelScope.launch {
            // This overload takes the code string and the caller's list; a null result leaves the
            // current selection unchanged.
            val selectedCountryCodeAction = selectedCountryCodeUseCase
                .invoke(countryCode, countryCodes)

            if (selectedCountryCodeAction != null) {
                selectedCountryLiveData.value = Pair(
                    selectedCountryCodeAction.first,
                    selectedCountryCodeAction.second
                )
            }
        }
    }
}

/**
 * Koin resolves the logger, dispatcher provider and both use cases by type, in constructor order,
 * whenever this view model is requested.
 */
val countryCodeVMDIModule = module {
    viewModel { CountryCodeViewModel(get(), get(), get(), get()) }
}
