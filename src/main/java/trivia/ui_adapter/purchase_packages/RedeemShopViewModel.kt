/*
 * Backs the redeem shop screen. Each public entry point launches a coroutine in viewModelScope,
 * calls one domain use case, and publishes Loading followed by either Success or a mapped error
 * state on its own LiveEvent. Packages flow to packagesState, the client check to
 * checkVodafoneState, and purchases to purchaseState. Both returned errors and thrown exceptions
 * become UI states through failureRenderOptionWithDefaults, using the caller's getTextOfTag lookup
 * for text.
 */
package trivia.ui_adapter.purchase_packages

import trivia.library.core.validation.ValidationTag
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import java.math.BigDecimal
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.purchase_packages.domain.in_app.IsVodafoneClient
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.feature.purchase_packages.domain.model.VodafoneClientModel
import trivia.feature.purchase_packages.domain.redeem.GetRedeemPackages
import trivia.feature.redeem_purchase.domain.MakeInternalPurchase
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ShopRedeemUIPackages
import trivia.ui_adapter.purchase_packages.model.composite.toShopRedeemUIPackages

class RedeemShopViewModel(
    private val _isVodafoneClient: IsVodafoneClient,
    private val _makeInternalPurchase: MakeInternalPurchase,
    private val _getRedeemPackages: GetRedeemPackages,
    private val dispatcherProvider: DispatcherProvider
) : BaseViewModel() {

    /**
     * On success this holds the purchased package id paired with the price passed in, so the
     * observer knows what was bought without keeping its own copy.
     */
    private val _purchaseState = LiveEvent<UIResultState<Pair<String, BigDecimal>>>()
    val purchaseState: LiveData<UIResultState<Pair<String, BigDecimal>>> = _purchaseState

    private val _packageState = LiveEvent<UIResultState<ShopRedeemUIPackages>>()
    val packagesState: LiveData<UIResultState<ShopRedeemUIPackages>> = _packageState

    /**
     * On success this carries the client flag together with the StartPurchaseModel given to
     * isVodafoneClient, so the observer can continue that exact purchase.
     */
    internal val checkVodafoneState = LiveEvent<UIResultState<VodafoneClientModel>>()


    fun getRedeemPackages(forceRefresh: Boolean = false, getTextOfTag: (tag: ValidationTag) -> String) {
        viewModelScope.launch {
            // Drops a repeat request while a load is still pending. For example, a second call
            // without forceRefresh sees Loading and returns, while forceRefresh = true starts
            // another fetch anyway.
            if (!forceRefresh && _packageState.value != null && _packageState.value is UIResultState.Loading) {
                return@launch
            }

            _packageState.value = UIResultState.Loading() //Signaling Loading Phase
            try {
                val outcome =
                    _getRedeemPackages.fetchRedeemPackages() //Fetching Domain Layer
                // Only the mapping to the UI model runs on the io dispatcher. Execution then
                // resumes in viewModelScope, so the following value assignment happens back on the
                // scope's main dispatcher.
                val uiResultState = withContext(dispatcherProvider.io()) {
                    // Rewraps the domain outcome so that success carries ShopRedeemUIPackages,
                    // while an error passes through with its failure unchanged.
                    val uiOutcome = when(outcome) {
                        is Outcome.Success -> Outcome.Success(outcome.value.toShopRedeemUIPackages())
                        is Outcome.Error -> Outcome.Error(outcome.error)
                    }
                    uiOutcome.toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) })
                }
                _packageState.value = uiResultState
            } catch (exception: Throwable) {
                _packageState.value = Outcome.Error<ShopRedeemUIPackages>(FailureType.Unknown(exception)).toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) } ) //Mapping Unknown Exceptions to an Error.
            }
        }
    }

    internal fun isVodafoneClient(startPurchaseModel: StartPurchaseModel, getTextOfTag: (tag: ValidationTag) -> String) {
        viewModelScope.launch {
            checkVodafoneState.value = UIResultState.Loading()
            try {
                val vodafoneOutcome = _isVodafoneClient.getVodafonePackages()
                when (vodafoneOutcome) {
                    is Outcome.Success -> {
                        // The success value is the client flag itself, referred to here as this
                        // inside run.
                        checkVodafoneState.value = vodafoneOutcome.value.run {
                            UIResultState.Success(
                                VodafoneClientModel(
                                    isClient = this,
                                    startPurchaseModel = startPurchaseModel
                                )
                            )
                        }
                    }
                    is Outcome.Error -> {
                        // Retypes the error outcome to VodafoneClientModel so it fits this state's
                        // type, keeping the same failure.
                        checkVodafoneState.value = vodafoneOutcome.asError<VodafoneClientModel>()
                            .toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) })
                    }
                }
            } catch (exception: Throwable) {
                checkVodafoneState.value = Outcome.Error<VodafoneClientModel>(FailureType.Unknown(exception)).toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) }) //Mapping Unknown Exceptions to an Error.
            }
        }
    }

    fun makePurchase(packageId: String, price: BigDecimal, getTextOfTag: (tag: ValidationTag) -> String) {
        // Loading is set before the coroutine starts, unlike in the other two methods, so
        // observers see it as soon as this call returns.
        _purchaseState.value = UIResultState.Loading()
        viewModelScope.launch {
            try {
                val purchaseOutcome = _makeInternalPurchase.purchase(packageId)
                // A success result has no payload of its own. The state is built from the
                // arguments instead, for example packageId "p1" with price 10.00 gives
                // Success("p1" to 10.00).
                _purchaseState.value = when(purchaseOutcome) {
                    is Outcome.Success -> UIResultState.Success(packageId to price)
                    is Outcome.Error -> purchaseOutcome.asError<Pair<String, BigDecimal>>().toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) })
                }
            } catch (exception: Throwable) {
                _purchaseState.value =
                    Outcome.Error<Pair<String, BigDecimal>>(FailureType.Unknown(exception)).toUiResultState(choice = { it.failureRenderOptionWithDefaults(getTextOfTag) }) //Mapping Unknown Exceptions to an Error.
            }
        }
    }
}
