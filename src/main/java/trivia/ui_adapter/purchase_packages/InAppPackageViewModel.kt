/*
 * Loads the shop's in-app packages and publishes them to observers as one-shot UI states.
 * getAllShopPackages throttles calls by start time, posts Loading, fetches the domain packages,
 * maps them to ShopUIPackages on the IO dispatcher, fills in each package's price and currency
 * from InAppBilling, and posts the final Success or Error state. A thrown error is wrapped as
 * FailureType.Unknown and shown the same way as other failures. lastFetchTime and the last posted
 * event decide whether a later call does any work.
 */
package trivia.ui_adapter.purchase_packages

import trivia.library.core.validation.ValidationTag
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.in_app.GetShopInAppPackages
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ShopUIPackages
import trivia.ui_adapter.purchase_packages.model.composite.toShopUIPackages

class InAppPackageViewModel(
    private val inAppBilling: InAppBilling,
    private val dispatcherProvider: DispatcherProvider,
    private val _getShopInAppPackages: GetShopInAppPackages
) : BaseViewModel() {
    /**
     * LiveEvent delivers each posted state to observers once, and its value also serves as the
     * cached-result check below.
     */
    private val resultEvent = LiveEvent<UIResultState<ShopUIPackages>>()

    val result: LiveData<UIResultState<ShopUIPackages>> = resultEvent

    /**
     * Zero means no fetch has started yet, so the first call skips the throttle.
     */
    private var lastFetchTime: Long = 0
    private val refreshIntervalMillis = 1000L

    fun getAllShopPackages(forceRefresh: Boolean = false, getTextOfTag: (ValidationTag) -> String) {
        val currentTime = System.currentTimeMillis()
        // With lastFetchTime 10_000, a call at 10_800 differs by 800, which is at most 1000, so it
        // returns without posting anything. A call at 11_001 goes ahead. forceRefresh does not
        // bypass this check.
        if (lastFetchTime != 0L && (currentTime - lastFetchTime <= refreshIntervalMillis)) {
           return
        }
        viewModelScope.launch {
            // Do not refetch if there is already data and a successful result unless forced
            if (!forceRefresh && resultEvent.value != null && resultEvent.value !is UIResultState.Error) {
                return@launch
            }
            resultEvent.postValue(UIResultState.Loading())
            // This is set only when a fetch really starts, so a call stopped by the cached-result
            // check above leaves it unchanged.
            lastFetchTime = System.currentTimeMillis()
            try {
                val result = _getShopInAppPackages.getShopInAppPackages()

                    // The block's value is the finished UIResultState, which is built off the
                    // launching dispatcher.
                    val mappedOutcome = withContext(dispatcherProvider.io()) {
                        // Map domain ShopInAppPackages -> UI ShopUIPackages

                        val uiOutCome : Outcome<ShopUIPackages> = when (result) {
                        is Outcome.Success -> Outcome.Success(result.data.toShopUIPackages())

                        is Outcome.Error -> Outcome.Error(result.failure)
                    }

                     // Errors pass through unchanged. On success, every package in all three
                     // groups gets its price and currency from inAppBilling by packageId, with one
                     // lookup per package.
                     val pricedOutcome: Outcome<ShopUIPackages> = when (uiOutCome){

                        is Outcome.Success -> {
                            val uiPkg: ShopUIPackages = uiOutCome.value
                            val specialPkg = uiPkg.specialPackages.map {
                                val price = inAppBilling.getPrice(it.packageId)
                                it.copy(price = price.amount, currency = price.currency)
                            }
                            val multiPkg = uiPkg.multiPackages.map {
                                val price = inAppBilling.getPrice(it.packageId)
                                it.copy(price = price.amount, currency = price.currency)
                            }
                            val singlePkg = uiPkg.singlePackages.map {
                                val price = inAppBilling.getPrice(it.packageId)
                                it.copy(price = price.amount, currency = price.currency)
                            }

                            Outcome.Success(
                                ShopUIPackages(
                                    specialPackages = specialPkg,
                                    multiPackages = multiPkg,
                                    singlePackages = singlePkg
                                )
                            )
                        }

                        is Outcome.Error -> Outcome.Error(uiOutCome.failure)
                    }

                    // Failures are rendered through toErrorRenderOption, using the caller's
                    // tag-to-text lookup.
                    toUiResultState(
                        result = pricedOutcome
                    ) { failure ->
                        toErrorRenderOption(failure, getTextOfTag)
                    }
                }

                resultEvent.postValue(mappedOutcome)
            } catch (e: Throwable) {

                // Anything thrown by the use case, the mapping or the billing lookups ends up
                // here, so observers get an error state after Loading.
                resultEvent.postValue(
                    toUiResultState(result = Outcome.Error(FailureType.Unknown(e))
                    ) { failure ->
                        toErrorRenderOption(failure, getTextOfTag)
                    }
                )
            }
        }
    }
}
