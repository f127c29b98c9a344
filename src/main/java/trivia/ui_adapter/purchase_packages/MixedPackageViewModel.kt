/*
 * Loads the contest's mixed purchase packages and publishes them as UI result states through a
 * LiveEvent that screens observe via liveData. getAllContestPackages runs in viewModelScope. It
 * skips the work when a non-error state is already held, emits Loading, and fetches the packages.
 * It then converts them to UI models on the IO dispatcher and fills in store prices for every
 * non-REDEEM package before publishing success or a rendered failure.
 */
package trivia.ui_adapter.purchase_packages

import trivia.library.core.validation.ValidationTag
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.mixed.GetContestMixedPackages
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.map
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ContestUIPackages
import trivia.ui_adapter.purchase_packages.model.composite.toContestUIPackages

class MixedPackageViewModel(
  private val inAppBilling: InAppBilling,
  private val dispatcherProvider: DispatcherProvider,
  private val _getContestMixedPackages: GetContestMixedPackages
) : BaseViewModel() {

  /**
   * Holds the latest state; because getAllContestPackages reads its value, a held Success or
   * Loading blocks repeat loads.
   */
  private val liveEvent: LiveEvent<UIResultState<ContestUIPackages>> =
    LiveEvent()
  val liveData: LiveData<UIResultState<ContestUIPackages>>
    get() = liveEvent

  fun getAllContestPackages(
    forceRefresh: Boolean = false,
    getTextOfTag: (ValidationTag) -> String
  ) {
    viewModelScope.launch {
      // Keep already loaded data unless a refresh is forced or the last load failed
      if (!forceRefresh && liveEvent.value != null && liveEvent.value !is UIResultState.Error) {
        // For example, a second call with forceRefresh false while Loading or after Success
        // returns here, but after Error it loads again.
        return@launch
      }
      // Set before the fetch, so a concurrent non-forced call sees a non-null, non-error value and
      // stops.
      liveEvent.value = UIResultState.Loading()
      try {
        val outcome = _getContestMixedPackages.fetchContestPackages()
        // Mapping and price lookups run on the IO dispatcher, and the finished state is assigned
        // back on the launch's dispatcher.
        liveEvent.value = withContext(dispatcherProvider.io()) {
          // map only transforms a successful outcome; a failed one goes to toUiResultState, where
          // choice renders it with getTextOfTag.
          outcome.map { packages ->
            val contestUIPackages = packages.toContestUIPackages()
            val specialPackages = contestUIPackages.specialPackages.map { special ->
              if (special.packageType != PurchasePackageType.REDEEM) {
                val price = inAppBilling.getPrice(special.packageId)
                special.copy(
                  price = price.amount,
                  currency = price.currency
                )
              } else {
                special
              }
            }
            // Same pricing rule as specialPackages.
            val multiPackages = contestUIPackages.multiPackages.map { packageUI ->
              if (packageUI.packageType != PurchasePackageType.REDEEM) {
                val price = inAppBilling.getPrice(packageUI.packageId)
                packageUI.copy(
                  price = price.amount,
                  currency = price.currency
                )
              } else {
                packageUI
              }
            }
            ContestUIPackages(specialPackages, multiPackages)
          }.toUiResultState(
            choice = { failure ->
              failureRenderOptionWithDefaults(failure, getTextOfTag)
            }
          )
        }
      } catch (e: Throwable) {
        // Any throwable from the fetch, conversion or pricing becomes an Unknown failure, and the
        // held Error state lets a later non-forced call retry.
        liveEvent.value = (Outcome.Error<ContestUIPackages>(FailureType.Unknown(e)))
          .toUiResultState(choice = { failure ->
            failureRenderOptionWithDefaults(failure, getTextOfTag)
          })
      }
    }
  }
}
