/*
 * Loads two paged lists of balance operations, account activities and transactions still in
 * review, maps them to UI models and publishes each through its own LiveData, first as Loading and
 * then as a success or failure state. Each loader keeps its own cursor taken from the last fetched
 * item. A refresh clears that cursor and asks for the newest page, while a paginating call reuses
 * it. Fetching and state updates run in viewModelScope, and only the mapping moves to the default
 * dispatcher. The product flavor fixes the decimal fraction used for every amount and decides
 * whether activities are shown.
 */
package trivia.ui_adapter.earning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.balance_activity.domain.FetchAccountActivities
import trivia.feature.balance_activity.domain.FetchUnconfirmedTransactions
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.earning.model.BalanceActivityUIModel
import trivia.ui_adapter.earning.model.PaginatedListData
import trivia.ui_adapter.earning.model.toActivityUIModel

class AccountActivitiesViewModel(
    private val sessionConfigs: SessionConfigs,
    private val wildcardsContainer: WildcardsContainer,
    private val fetchAccountActivities : FetchAccountActivities,
    private val fetchUnconfirmedTransactions: FetchUnconfirmedTransactions,
    private val dispatcherProvider: DispatcherProvider,
    private val environment: EnvironmentProvider
) : BaseViewModel() {

    /**
     * Chosen once, at construction, from the product flavor: Fun uses DecimalFraction.ZERO and
     * Blockchain builds one with SCALE. The same value feeds every item mapping and the in-review
     * total.
     */
    private val decimalFraction: DecimalFraction = when (environment.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, SCALE)
    }

    private val activitiesState = MutableLiveData<UIResultState<PaginatedListData<BalanceActivityUIModel>>>()
    /**
     * Null means either that no page has loaded yet or that the last page came back empty; in both
     * cases a "more" request is ignored.
     */
    private var activitiesCursor: Long? = null

    val activities: LiveData<UIResultState<PaginatedListData<BalanceActivityUIModel>>>
        get() = activitiesState

    /**
     * With more false this reloads from the newest page, and with more true it continues from
     * activitiesCursor. The two callbacks supply the pending text to the item mapper and the
     * failure text to the error renderer.
     */
    fun getAccountActivities(
        more: Boolean,
        getPendingText: (tag: String) -> String,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        // Returns without emitting any state, so after an empty page only a refresh can load
        // again.
        if (more && activitiesCursor == null) return
        if (more.not()) activitiesCursor = null
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setValue is called on the main thread
            // here and in every later update.
            activitiesState.setValue(UIResultState.Loading())
            try {
                val cursor = if (more) activitiesCursor else null
                val result = fetchAccountActivities(before = cursor)
                val mappedOutcome = withContext(dispatcherProvider.default()) {
                    // Items with a null type or status are dropped, so a page of 20 raw items with
                    // 3 such items shows 17. The first flag is true only for a refresh. A missing
                    // username is passed as an empty string.
                    when (result) {
                        is Outcome.Error -> Outcome.Error(result.failure)
                        is Outcome.Success -> Outcome.Success(PaginatedListData(
                            !more,
                            result.data.filter { it.type != null }
                                .filter { it.status != null }
                                .map {
                                    it.toActivityUIModel(
                                        sessionConfigs.username ?: "",
                                        decimalFraction,
                                        getPendingText,
                                        pendingTextHour = true,
                                        environment.timeZone
                                    )
                                })
                        )
                    }
                }
                // The cursor is the operationDate of the last raw item (the oldest of the page),
                // taken before the null-type or null-status filtering. An empty page sets it to null, which stops
                // further paging. An error leaves it unchanged so the same page can be retried.
                if (result is Outcome.Success) activitiesCursor = result.data.lastOrNull()?.operationDate

                activitiesState.setValue(
                    mappedOutcome.toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag, GeneralDuration.SHORT)
                    }
                )
            } catch (e: Throwable) {
                // Any exception from the fetch or the mapping is wrapped as FailureType.Unknown
                // and rendered with default options, unlike the SHORT duration used for returned
                // errors. The cursor keeps its old value.
                activitiesState.setValue(
                    Outcome.Error<PaginatedListData<BalanceActivityUIModel>>(FailureType.Unknown(e)).toUiResultState {
                        failureRenderOptionWithDefaults(it, getTextOfTag)
                    }
                )
            }
        }
    }

    private val unconfirmedState = MutableLiveData<UIResultState<PaginatedListData<BalanceActivityUIModel>>>()
    private var unconfirmedCursor: Long? = null

    val unconfirmedTransactions: LiveData<UIResultState<PaginatedListData<BalanceActivityUIModel>>>
        get() = unconfirmedState

    private val cardVisibleState = MutableLiveData(false)

    /** Whether the earnings screen shows its balance-in-review card. */
    val cardVisible: LiveData<Boolean>
        get() = cardVisibleState

    /**
     * Uses the value setter, so it has to be called on the main thread.
     */
    fun setCardVisible(visible: Boolean) {
        cardVisibleState.value = visible
    }

    /** The total of the first page of operations in review, formatted. */
    var unconfirmedTotal: String = ""
        private set

    /**
     * Follows the same flow as getAccountActivities with its own cursor and state. The pending
     * text comes from getConfirmationDate, and pendingTextHour is false.
     */
    fun loadUnconfirmedTransactions(
        isPaginatePage: Boolean,
        getConfirmationDate: (date: String) -> String,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        if (isPaginatePage && unconfirmedCursor == null) return
        if (isPaginatePage.not()) unconfirmedCursor = null
        viewModelScope.launch {
            unconfirmedState.setValue(UIResultState.Loading())
            try {
                val cursor = if (isPaginatePage) unconfirmedCursor else null
                val result = fetchUnconfirmedTransactions(before = cursor)
                val mappedOutcome = withContext(dispatcherProvider.default()) {
                    when (result) {
                        is Outcome.Error -> Outcome.Error(result.failure)
                        is Outcome.Success -> Outcome.Success(PaginatedListData(
                            !isPaginatePage,
                            result.data.filter { it.type != null }
                                .filter { it.status != null }
                                .map {
                                    it.toActivityUIModel(
                                        sessionConfigs.username ?: "",
                                        decimalFraction,
                                        getConfirmationDate,
                                        pendingTextHour = false,
                                        environment.timeZone
                                    )
                                })
                        )
                    }
                }

                // The cursor follows the same rule as for activities: the last raw item's
                // operationDate, null on an empty page, and unchanged on error.
                if (result is Outcome.Success) unconfirmedCursor = result.data.lastOrNull()?.operationDate
                if (result is Outcome.Success && !isPaginatePage) {
                    // Sums the amount of every raw item on a refreshed first page, including items
                    // the filter drops; amounts 10, 5 and 3 give 18 before formatting. Errors and
                    // paginated pages keep the previous total. The total is set before the state
                    // update, so observers of that state read the new value.
                    unconfirmedTotal = formatAmount(result.data.sumOf { it.amount }, decimalFraction)
                }

                unconfirmedState.setValue(
                    mappedOutcome.toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag, GeneralDuration.SHORT)
                    }
                )
            } catch (e: Throwable) {
                unconfirmedState.setValue(
                    Outcome.Error<PaginatedListData<BalanceActivityUIModel>>(FailureType.Unknown(e)).toUiResultState {
                        failureRenderOptionWithDefaults(it, getTextOfTag)
                    }
                )
            }
        }
    }

    /**
     * For Fun, activities show only when totalStaked is at least coinBalance: 50 against 40 gives
     * true, and 30 against 40 gives false. Blockchain always shows them.
     */
    fun shouldShowActivities(): Boolean {
        return when (environment.getProductFlavor()) {
            ProductFlavor.Fun -> wildcardsContainer.totalStaked >= sessionConfigs.coinBalance
            ProductFlavor.Blockchain -> true
        }
    }
}
