/*
 * Shop screen view model that loads free offers and submits wildcard codes, reporting each through
 * one-shot LiveEvent streams. getFreeOffers posts Loading, calls fetchFreeOffers, maps the offers
 * into ShopOfferModel with prebuilt text resources, and posts Success. enterWildcardCodePlease
 * sends the code through enterWildcardCode and posts the result to wildcardCodeResult. In both
 * flows, a failed Outcome or a thrown exception becomes an error state built by toUIResultState,
 * rendered by failureRenderOptionWithDefaults with the caller's getTextOfTag. The
 * description-collapse queries go straight to their use cases.
 */
package trivia.ui_adapter.shop

import trivia.library.core.validation.ValidationTag
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.shop.domain.EnterWildcardCode
import trivia.feature.shop.domain.FetchFreeOffers
import trivia.feature.shop.domain.IncreaseWcDescriptionShowCount
import trivia.feature.shop.domain.IsWcDescriptionStartCollapsed
import trivia.feature.shop.domain.model.FreeOfferModel
import trivia.library.core.StringResource
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.localization.R
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.shop.model.ShopOfferModel

class ShopViewModel(
    private val wildcardsContainer: WildcardsContainer,
    private val dispatcherProvider: DispatcherProvider,
    private val fetchFreeOffers: FetchFreeOffers,
    private val enterWildcardCode: EnterWildcardCode,
    private val isWcDescriptionStartCollapsed : IsWcDescriptionStartCollapsed,
    private val increaseWcDescriptionShowCount : IncreaseWcDescriptionShowCount
) : BaseViewModel() {
    /**
     * Only this class posts offer states; observers see the read-only LiveData view below.
     */
    private val _uiResult = LiveEvent<UIResultState<List<ShopOfferModel>>>()
    val uiResult : LiveData<UIResultState<List<ShopOfferModel>>> = _uiResult

    /**
     * Unlike the offers stream, this LiveEvent is exposed directly rather than behind a LiveData
     * view.
     */
    val wildcardCodeResult = LiveEvent<UIResultState<Unit>>()

    fun enterWildcardCodePlease(wildcardCode:String,getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            try {
                // Only success or failure matters to the UI, the returned wildcards are dropped
                val outcome = when (val result = enterWildcardCode(wildcardCode) {
                    // This trailing lambda posts Loading; when it runs is up to enterWildcardCode.
                    wildcardCodeResult.postValue(UIResultState.Loading())
                }) {
                    is Outcome.Error -> Outcome.Error<Unit>(result.failure)
                    is Outcome.Success -> Outcome.Success(Unit)
                }
                wildcardCodeResult.postValue(outcome.toUIResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                })
            }
            catch (t:Throwable) {
                // A thrown exception is wrapped as FailureType.Unknown, so the UI gets the same
                // error shape as a failed Outcome.
                wildcardCodeResult.postValue(Outcome.Error<Unit>(FailureType.Unknown(t)).toUIResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                })
            }
        }
    }

    fun getFreeOffers(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            // Loading is posted before the try, so the UI enters Loading even when the fetch then
            // throws.
            _uiResult.postValue(UIResultState.Loading())
            try {
                val failureOrOffers = fetchFreeOffers()
                // Any outcome that is not Success is treated as an error. After this check,
                // failureOrOffers is smart-cast so that .data can be read below.
                if(failureOrOffers !is Outcome.Success) {
                    _uiResult.postValue(failureOrOffers.asError<List<ShopOfferModel>>().toUIResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    })
                    // This leaves only the launched coroutine, so no Success is posted after the
                    // error.
                    return@launch
                }
                val mappedShopOffers = mapFreeOffers(failureOrOffers.data)
                _uiResult.postValue(UIResultState.Success(mappedShopOffers))
            }
            catch (t:Throwable) {
                _uiResult.postValue(Outcome.Error<List<ShopOfferModel>>(FailureType.Unknown(t)).toUIResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                })
            }
        }
    }

    /**
     * Suspending, so callers must invoke it from a coroutine.
     */
    suspend fun getWcDescriptionStartCollapsed() : Boolean = isWcDescriptionStartCollapsed()

    /**
     * The mapping runs on the io dispatcher, and the list is returned to the caller's context.
     */
    private suspend fun mapFreeOffers(freeOffers: List<FreeOfferModel>) : List<ShopOfferModel> = withContext(dispatcherProvider.io()) {
        // For an empty list this is -1, so no element matches. With three offers, only index 2
        // gets isLastElement true.
        val lastIndex = freeOffers.size - 1
        freeOffers.mapIndexed { index:Int,freeOffer:FreeOfferModel ->
            val extraHealthCount : Long = freeOffer.products[FreeOfferModel.extralifeKey] ?: 0L
            val doubleAnswerCount : Long = freeOffer.products[FreeOfferModel.doubleanswerKey] ?: 0L
            val eliminateChoiceCount : Long = freeOffer.products[FreeOfferModel.eliminationKey] ?: 0L
            ShopOfferModel(id = freeOffer.campaignId,image = freeOffer.logo,name = freeOffer.title,
                                        url = freeOffer.link,description = freeOffer.description,
                                        extraHealthCount = extraHealthCount,
                                        doubleAnswerCount = doubleAnswerCount,
                                        eliminateChoiceCount = eliminateChoiceCount,
                                        wildcardText = buildFreeOfferAmountText(extraHealthCount,doubleAnswerCount,eliminateChoiceCount),
                                        remainingOffer = freeOffer.remaining,
                                        totalOffer = freeOffer.allowedTotal,
                                        offerCountText = buildFreeOfferTotalText(freeOffer.allowedTotal,freeOffer.remaining),
                                        isLastElement = index == lastIndex)
        }
    }

    /**
     * The arguments are passed in the order allowedTotal, then remaining. For example, 10 and 4
     * give "10" and "4".
     */
    private fun buildFreeOfferTotalText(allowedTotal:Long,remaining: Long)
      = StringResource(resource = R.string.free_offer_total_remainig, arguments = arrayOf(allowedTotal.toString(),remaining.toString()))

    /**
     * A single-wildcard text is chosen only when exactly one count is positive and the other two
     * are zero. For example, (0, 3, 0) gives the double-answer text with "3". Mixed counts such as
     * (2, 1, 0), or all zeros, fall through to empty_string.
     */
    private fun buildFreeOfferAmountText(extraHealthCount: Long,doubleAnswerCount: Long,eliminateChoiceCount: Long) : StringResource {
        return if(extraHealthCount > 0 && doubleAnswerCount == 0L && eliminateChoiceCount == 0L) {
            StringResource(resource = R.string.free_offer_extra_health_amount, arguments = arrayOf(extraHealthCount.toString()))
        }
        else if(doubleAnswerCount > 0 && extraHealthCount == 0L && eliminateChoiceCount == 0L) {
            StringResource(resource = R.string.free_offer_double_answer_amount, arguments = arrayOf(doubleAnswerCount.toString()))
        }
        else if(eliminateChoiceCount > 0 && doubleAnswerCount == 0L && extraHealthCount == 0L) {
            StringResource(resource = R.string.free_offer_pass_amount, arguments = arrayOf(eliminateChoiceCount.toString()))
        }
        else StringResource(resource = R.string.empty_string)
    }

    /**
     * This calls the use case synchronously on the caller's thread, without launching a coroutine.
     */
    fun increaseWcDescriptionShowCount() {
        increaseWcDescriptionShowCount.invoke()
    }

    /**
     * Always returns true, whatever the state.
     */
    fun isShopAvailable() : Boolean =  true
}
