/*
 * Backs the staking screens: it loads the token's USD price, turns staked, earned and estimated
 * amounts into paired token and USD strings, builds the stake option list from session config,
 * pages through the user's stakes, and runs add and cancel requests. priceState feeds every
 * derived flow, so a price change reformats totals, options and stake rows together. Stake data
 * moves from myStakesState, with previousStakesState holding the value before the latest change,
 * into myStakeUIModels through the observer started in init. Most work runs on a private scope
 * that lives only while at least one screen is registered, while loadPrice runs on viewModelScope.
 */
package trivia.ui_adapter.earning

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.staking.domain.AddNewStake
import trivia.feature.staking.domain.CancelMyStake
import trivia.feature.staking.domain.GetMyStakes
import trivia.feature.staking.domain.model.MyStake
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.model.TriviaAndUSD
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.earning.model.MyStakeUIModel
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel
import trivia.ui_adapter.earning.model.StakeState
import trivia.ui_adapter.earning.model.toUIModel

class StakingVM(
    private val appContext: Context,
    private val web3Repository: Web3Repository,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val firebaseUserManager: FirebaseUserManager,
    private val getMyStakes: GetMyStakes,
    private val addNewStake: AddNewStake,
    private val cancelMyStake: CancelMyStake,
    private val dispatcherProvider: DispatcherProvider,
    private val sessionConfigs: SessionConfigs,
    private val wildcards: WildcardsContainer,
    private val offsetContainer: OffsetContainer,
    private val logger: OKLogger
) : ViewModel(), UIResultStateMapper {

    /**region ViewModel scope utils*/
    private val screenCount = AtomicInteger(0)
    /**
     * Separate from viewModelScope so its lifetime follows registerScreen and unregisterScreen;
     * SupervisorJob keeps one failed child from cancelling the others. Once cancelled, later
     * launches into it do not run, and the observer started in init is not restarted.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
    private val screenTags: MutableSet<String> = mutableSetOf()

    /**
     * Each call must be matched by one unregisterScreen call, because the counter alone decides
     * when the scope is cancelled.
     */
    fun registerScreen(screenTag: String) {
        screenCount.incrementAndGet()
        screenTags.add(screenTag)
    }

    fun unregisterScreen(screenTag: String) {
        val active = screenCount.decrementAndGet()
        screenTags.remove(screenTag)
        // The scope is cancelled only when the count drops to exactly zero. For example, two
        // screens register (count 2); the first unregister leaves 1 and nothing stops; the second
        // leaves 0 and cancels the scope.
        if (active == 0) {
            scope.cancel()
            screenTags.clear()
            logger.logEventMessage("web3_walletconnect", "StakingVM#destroy", OkLogLevel.DEBUG)
        }
    }

    /**region Account info*/
    val priceState = MutableStateFlow(BigDecimal.ZERO)
    /**
     * The same fraction settings are passed to formatAmount for every token and USD string built
     * here.
     */
    private val decimalFraction: DecimalFraction = DecimalFraction(0, SCALE)
    /**
     * Any failure, whether an Error outcome or a thrown exception, sets the price to zero, so the
     * USD values shown become zero instead of keeping an old price.
     */
    fun loadPrice() {
        viewModelScope.launch {
            try {
                when (val result = web3Repository.getTriviaUSDTPrice()) {
                    is Outcome.Success -> priceState.value = result.value
                    is Outcome.Error -> {
                        logger.logEventMessage("web3_price", result.error.toString(), OkLogLevel.ERROR)
                        priceState.value = BigDecimal.ZERO
                    }
                }
            } catch (c: Exception) {
                logger.logEventMessage("web3_price", c.stackTraceToString(), OkLogLevel.ERROR)
                priceState.value = BigDecimal.ZERO
            }
        }
    }

    /**
     * Each of these flows re-emits when either the wildcard amount or the price changes;
     * formatting runs on the default dispatcher.
     */
    val totalStakedFlow: Flow<TriviaAndUSD> =
        wildcards.totalStakedFlow.combine(priceState.asStateFlow()) { c, d -> c.toTriviaAndUsd(d) }
            .flowOn(dispatcherProvider.default())
    val totalEarnedFlow: Flow<TriviaAndUSD> =
        wildcards.totalEarnedFlow.combine(priceState.asStateFlow()) { c, d -> c.toTriviaAndUsd(d) }
            .flowOn(dispatcherProvider.default())
    val estimatedEarningsFlow: Flow<TriviaAndUSD> =
        wildcards.estimatedEarningsFlow.combine(priceState.asStateFlow()) { c, d -> c.toTriviaAndUsd(d) }
            .flowOn(dispatcherProvider.default())
    /**
     * Reads the same totalStakedFlow source as totalStakedFlow, so both emit the same values.
     */
    val coinCountFlow: Flow<TriviaAndUSD> =
        wildcards.totalStakedFlow
            .combine(priceState.asStateFlow()) { c, d -> c.toTriviaAndUsd(d) }
            .flowOn(dispatcherProvider.default())

    /**
     * The USD string is the amount times the price, formatted with the same settings; for amount
     * 10 and price 0.5, the second value is built from 5.
     */
    private fun BigDecimal.toTriviaAndUsd(usdPrice: BigDecimal): TriviaAndUSD {
        return TriviaAndUSD(
            formatAmount(this, decimalFraction, false, Locale.US),
            formatAmount(this.multiply(usdPrice), decimalFraction, false, Locale.US)
        )
    }

    /**region Stake Options*/
    private val stakeOptionsLoading = AtomicBoolean(false)
    val stakeOptionsState = MutableStateFlow<List<StakeOptionUIModel>>(emptyList())
    fun loadStakeOptions() {
        // getAndSet makes only the first caller start the collection. Nothing here sets the flag
        // back to false, so later calls just log and return while that first collection keeps
        // updating the list.
        val l = stakeOptionsLoading.getAndSet(true)
        if (l) {
            logger.logEventMessage("staking", "#getStakeOptions but is loading", OkLogLevel.INFO)
            return
        }
        sessionConfigs
            .configFlow
            .combine(priceState.asStateFlow()) { m, p ->
                stakeOptionsState.update {
                    // A null config gives an empty list; each option is converted with the current
                    // price before disabled ones are dropped.
                    val d = m?.stakeConfig ?: emptyList()
                    val n = d.map { it.toUIModel(p) }
                    n.filter { it -> it.state != StakeOptionState.Disabled }//Remove disabled ones
                }
            }
            .catch {
                // catch ends the collection after clearing the list, so options stop updating
                // after an error.
                logger.logEventMessage("staking", it.stackTraceToString(), OkLogLevel.ERROR)
                stakeOptionsState.update { emptyList() }
            }
            .flowOn(dispatcherProvider.default())
            .launchIn(scope)
    }

    /**
     * Reads the remote "show_usd_price" flag each time it is called.
     */
    fun shouldShowUsdPrice(): Boolean = remoteKeyValueStorage.getBoolean("show_usd_price")

    /**region My Staking*/
    val myStakesState = MutableStateFlow<UIResultState<List<MyStake>>>(UIResultState.Loading())
    /**
     * Only states that last 500 ms get through, so a short Loading between two results is not seen
     * by collectors of this flow.
     */
    val debouncedStakesState = myStakesState.debounce(500.milliseconds)
    val myStakeUIModels = MutableStateFlow<List<MyStakeUIModel>>(emptyList())
    private val stakesMutex = Mutex()
    val noMoreStakes = MutableStateFlow(false)
    val hasActiveStakes = MutableStateFlow<Boolean?>(null)
    /**
     * Channels fed with trySend. Each keeps its latest result until the screen takes it, so a
     * refusal is shown even when it comes right after Loading.
     */
    val addStakeResults = Channel<UIResultState<Unit>>(1, BufferOverflow.DROP_OLDEST)
    val cancelStakeResults = Channel<UIResultState<Unit>>(1, BufferOverflow.DROP_OLDEST)
    /**
     * Holds the stake state from before the latest change to myStakesState; loadMyStakes uses it
     * to append pages and to patch a single stake into the old list.
     */
    private var previousStakesState: UIResultState<List<MyStake>>? = null
    /**
     * createdAt of the first stake in the last successful page, passed as the before value for the
     * next paging call.
     */
    private var pageCursor: Long? = null

    /**
     * A null or false result from getCurrentUser both give false.
     */
    suspend fun isPhoneLinked() = firebaseUserManager.getCurrentUser() == true

    fun loadMyStakes(
        latestStake: Pair<String, Long>?,
        isRefresh: Boolean,
        delayMillis: Long = 0L,
        getTextOfTag: (ValidationTag) -> String
    ) {
        // Skips a call while a load is running. The very first load still proceeds: the state
        // starts as Loading, but previousStakesState is still null.
        if (myStakesState.value is UIResultState.Loading && previousStakesState != null) return
        scope.launch {
            val currentState = myStakesState.value
            // The state seen before Loading is saved so the branches below can merge with it or
            // restore it.
            myStakesState.value = UIResultState.Loading()
            previousStakesState = currentState
            if (delayMillis > 0) delay(delayMillis)
            try {
                val stakeId: String? = latestStake?.first
                // Paging calls (isRefresh true) use pageCursor. Otherwise the value comes from
                // latestStake, 5 below its createdAt: createdAt 1000 gives before = 995, and a
                // null latestStake gives null.
                val createdAt: Long? = if (isRefresh) pageCursor else latestStake?.second?.minus(5)
                val result = getMyStakes(before = createdAt).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTextOfTag)
                }
                // With a stake id and a loaded old list, only that stake is updated in the old
                // list instead of replacing the list. For old [A, B] and id B: if the fetched page
                // has B', the result is [A, B']; if it does not, the result is [A].
                if (!stakeId.isNullOrBlank() && previousStakesState is UIResultState.Success && result is UIResultState.Success) {
                    logger.logEventMessage("staking", "#getMyStakes success after cancel", OkLogLevel.INFO)
                    withContext(dispatcherProvider.io()) {
                        val prev = myStakesState.value
                        val prevPrevState = previousStakesState
                        // The check above already confirmed this value is a Success, so it is not
                        // null here.
                        var prevPrevValue: UIResultState<List<MyStake>> = prevPrevState!!
                        if (prevPrevState is UIResultState.Success) {
                            val stake = result.value.find { it.stakeId.equals(stakeId, true) }
                            prevPrevValue = if (stake != null) UIResultState.Success(prevPrevState.value.map {
                                if (it.stakeId.equals(stakeId, true)) stake else it
                            })
                            else UIResultState.Success(prevPrevState.value.filterNot { it.stakeId.equals(stakeId, true) })
                        }
                        myStakesState.value = prevPrevValue
                        previousStakesState = prev
                    }
                } else if (result is UIResultState.Success) {
                    // An empty page marks the end of the list; the cursor moves to the first item
                    // of this page.
                    noMoreStakes.value = result.value.isEmpty()
                    pageCursor = result.value.firstOrNull()?.createdAt
                    // Without paging, the fetched page replaces the list outright.
                    if (!isRefresh) {
                        val prev = myStakesState.value
                        myStakesState.value = result
                        previousStakesState = prev
                        return@launch
                    }
                    val prev = myStakesState.value
                    // Set to the pre-Loading state at the start of this coroutine, so it is not
                    // null. When it is a list, the page is appended: [A, B] plus [C] gives [A, B,
                    // C].
                    val prevPrevState = previousStakesState!!
                    myStakesState.value = if (prevPrevState is UIResultState.Success) {
                        UIResultState.Success(prevPrevState.value + result.value)
                    } else {
                        logger.logEventMessage(
                            "staking", "#getMyStakes paginating but prev is not success", OkLogLevel.INFO
                        )
                        result
                    }
                    previousStakesState = prev
                } else {
                    // After a failure the cursor is cleared, so the next paging call passes a null
                    // before value.
                    noMoreStakes.value = false
                    pageCursor = null
                    val prev = myStakesState.value
                    myStakesState.value = result
                    previousStakesState = prev
                }
            } catch (e: Throwable) {
                logger.logEventMessage("staking", e.stackTraceToString(), OkLogLevel.ERROR)
                noMoreStakes.value = false
                pageCursor = null
                val prev = myStakesState.value
                // A thrown exception is wrapped as an Unknown failure so the screen gets the same
                // error rendering as an Error outcome.
                myStakesState.value = Outcome.Error<List<MyStake>>(FailureType.Unknown(e)).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTextOfTag)
                }
                previousStakesState = prev
            }
        }
    }

    /**
     * Rebuilds the row models whenever the stakes or the price change. Loading is ignored, so the
     * last rows stay visible during a reload. The mutex keeps these rebuilds from interleaving
     * with updateMyStakeCancelProgress, and the remaining time is measured against
     * offsetContainer's clock.
     */
    private fun observeMyStakes() {
        myStakesState.asStateFlow()
            .combine(priceState.asStateFlow()) { s, p ->
                when (s) {
                    is UIResultState.Loading -> return@combine
                    is UIResultState.Error -> stakesMutex.withLock {
                        hasActiveStakes.value = null
                        myStakeUIModels.value = emptyList()
                    }
                    is UIResultState.Success -> stakesMutex.withLock {
                        myStakeUIModels.update {
                            s.value.map {
                                it.toUIModel(p, { giveAfter ->
                                    formatRemainingTime(giveAfter, offsetContainer.currentTimeMillis())
                                })
                            }
                        }
                        // true or false once a list is loaded; errors set it back to null, meaning
                        // unknown.
                        hasActiveStakes.value = myStakeUIModels.value.any { it.state is StakeState.Active }
                    }
                    else -> {}
                }
            }
            .catch {
                logger.logEventMessage("staking", it.stackTraceToString(), OkLogLevel.ERROR)
                stakesMutex.withLock {
                    hasActiveStakes.value = null
                    myStakeUIModels.value = emptyList()
                }
            }
            .flowOn(dispatcherProvider.io()).launchIn(scope)
    }

    /**
     * Starts the single observer of myStakesState on the private scope.
     */
    init {
        observeMyStakes()
    }

    /**
     * Only a stake that is Active and matches the id, ignoring case, has its progress flag
     * changed. A later rebuild from myStakesState replaces the models, so the flag lasts only
     * until the next emission.
     */
    suspend fun updateMyStakeCancelProgress(stakeId: String, inProgress: Boolean) {
        stakesMutex.withLock {
            withContext(dispatcherProvider.io()) {
                myStakeUIModels.update {
                    it.map { m ->
                        if (m.stakeId.equals(stakeId, true) && m.state is StakeState.Active) m.copy(
                            state = StakeState.Active(inProgress)
                        ) else m
                    }
                }
            }
        }
    }

    /**region Adding Stake*/
    fun addStake(toBeStakedTable: Map<Int, BigDecimal>, getTagLabel: (ValidationTag) -> String) {
        scope.launch {
            // trySend never suspends here; if the screen has not yet taken Loading, the buffered
            // value is replaced by the outcome sent next.
            addStakeResults.trySend(UIResultState.Loading())
            try {
                val outcome = addNewStake(toBeStakedTable).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTagLabel)
                }
                addStakeResults.trySend(outcome)
                // After a successful add, the list is reloaded as a fresh load (not paging) after
                // a 1000 ms delay.
                if (outcome is UIResultState.Success) loadMyStakes(null, false, 1000L, getTagLabel)
            } catch (e: Throwable) {
                logger.logEventMessage("staking", e.stackTraceToString(), OkLogLevel.ERROR)
                addStakeResults.trySend(Outcome.Error<Unit>(FailureType.Unknown(e)).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTagLabel)
                })
            }
        }
    }

    /**region Canceling Stake*/
    fun cancelStake(stakeId: String, createdAt: Long, getTextOfTag: (ValidationTag) -> String) {
        scope.launch {
            cancelStakeResults.trySend(UIResultState.Loading())
            // The row is marked in progress before the network call so the screen can show it
            // right away.
            updateMyStakeCancelProgress(stakeId, true)
            try {
                val result = cancelMyStake(stakeId).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTextOfTag)
                }
                cancelStakeResults.trySend(result)
                if (result is UIResultState.Success) {
                    // On success with a loaded list, the stake is removed locally and the observer
                    // rebuilds the rows. Otherwise a reload after 500 ms carries the id and
                    // createdAt, using the single-stake patch path in loadMyStakes.
                    val prevState = myStakesState.value
                    if (prevState is UIResultState.Success) {
                        myStakesState.update { UIResultState.Success(prevState.value.filterNot { it.stakeId.equals(stakeId, true) }) }
                    } else {
                        loadMyStakes(Pair(stakeId, createdAt), false, 500L, getTextOfTag)
                    }
                } else updateMyStakeCancelProgress(stakeId, false)
            } catch (err: Throwable) {
                logger.logEventMessage("staking", err.stackTraceToString(), OkLogLevel.ERROR)
                cancelStakeResults.trySend(Outcome.Error<Unit>(FailureType.Unknown(err)).toUIResultState { failure ->
                    createFailureRenderOption(failure, getTextOfTag)
                })
                // Clears the row's in-progress flag after an exception, matching the non-success
                // path.
                updateMyStakeCancelProgress(stakeId, false)
            }
        }
    }

    /**Formats the time left until giveAfter as days and zero-padded hours*/
    fun formatRemainingTime(giveAfter: Long, currentTimeMillis: Long): String {
        // A past giveAfter clamps to zero. For 90,000,000 ms left: 90,000 s, 1,500 min, 25 h, so
        // day = 1 and hour = 1, giving "1", the day plural for 1, "01", and the hour plural for 1.
        val timeLeftMillis = maxOf(giveAfter - currentTimeMillis, 0L)
        val seconds = timeLeftMillis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val hour = hours.toInt() % 24
        val day = (hours / 24).toInt()

        // Only single-digit values get a leading zero: 5 becomes "05" and 12 stays "12".
        fun Int.pad() = toString().let { if (it.length == 1) "0$it" else it }

        return "$day ${appContext.resources.getQuantityString(R.plurals.day, day)} ${hour.pad()} ${
            appContext.resources.getQuantityString(R.plurals.hour, hour)
        }"
    }
}
