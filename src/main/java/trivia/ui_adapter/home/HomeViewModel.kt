/*
 * Loads the home screen data and turns it into a card list and a result state for the UI. getHome
 * drops overlapping and too-frequent requests and calls fetchHome. On success it runs
 * onGetHomeSuccess, which stores the response flags, rebuilds the instant cards and info bar items
 * under their mutexes, assembles the card list and records where key cards sit in it. cardsMutex
 * guards cardsState, while instantCardsMutex guards the instant-card list and its ad and
 * daily-login updates. Later ad and daily-login updates run only when the relevant list is
 * non-empty; otherwise they log and skip.
 */
package trivia.ui_adapter.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.IsAdlessInstantPlayAvailable
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUserIfRequired
import trivia.feature.home.domain.DailySpinReminder
import trivia.feature.home.domain.FetchHome
import trivia.feature.home.domain.GetInfoBarItems
import trivia.feature.home.domain.model.HomeDataModel
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.model.ContestExit
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.isNotLoading
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.home.model.HomeBottomButtons
import trivia.ui_adapter.home.model.HomeCard
import trivia.ui_adapter.home.model.HomeDailyCard
import trivia.ui_adapter.home.model.HomeInfoBarCard
import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard
import trivia.ui_adapter.home.model.InfoUiItem
import trivia.ui_adapter.home.model.findDailyLoginIndex
import trivia.ui_adapter.home.model.findDailySpinIndex
import trivia.ui_adapter.home.model.findPlayNowIndex
import trivia.ui_adapter.home.model.findSplayerIndex
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import kotlin.jvm.internal.Ref

class HomeViewModel(
    private val fetchHome: FetchHome,
    internal val sessionConfigs: SessionConfigs,
    private val offsetContainer: OffsetContainer,
    internal val localeManager: LocaleManager,
    private val environment: EnvironmentProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val _isAdlessInstantPlayAvailable: IsAdlessInstantPlayAvailable,
    private val reloadUserIfRequired: ReloadFirebaseUserIfRequired,
    internal val getInfoBarItems: GetInfoBarItems,
    internal val dailySpinReminder: DailySpinReminder,
    private val logger: OKLogger
) : BaseViewModel() {

    // Play Now Card Data
    var playNowCardId: String? = null
        private set
    /**
     * Set together with splayerCardIndex in onGetHomeSuccess; null when that index falls outside
     * the card list or points at a card that is not a HomeSplayerCard.
     */
    var splayerCardId: String? = null
        private set
    /**
     * Overwritten from the response on every successful fetch and read by isDailyLoginEnabled, so
     * the daily card follows the latest server value.
     */
    var dailyLoginCompleted = false
    private var rewardedAdEnabled = false
    /**
     * Starts at 0, so the first getHome is never throttled; only successful fetches move it
     * forward.
     */
    private var lastFetchTime: Long = 0
    /**
     * True when the server's minimum app version is above this build's number, as decided by
     * isVersionBelow.
     */
    var updateRequired = false
        private set

    var contestBannerVisible = false

    // Thread-safe mutable state flow
    val cardsState = MutableStateFlow<List<InfoUiItem>>(emptyList())
    /**
     * Serializes the two writers of cardsState: updateHintsAndFacts and
     * updateInfoBarRewardedAdEnabledFields.
     */
    private val cardsMutex = Mutex()

    /**
     * Read by getHome's in-flight check; it is set through value, which LiveData allows only on
     * the main thread, so getHome's coroutine relies on viewModelScope's main dispatcher.
     */
    private val mHomeState = MutableLiveData<UIResultState<ContestExit?>>()
    val homeStateLiveData: LiveData<UIResultState<ContestExit?>>
        get() = mHomeState

    /**
     * Starts true and is replaced by the server's isInitialLoad flag after each successful fetch.
     */
    var initialLoad = true
        private set

    /**
     * contestDateHour and getTextOfTag go to the renderers that turn the outcome into UI state,
     * and contestExit is what a successful load reports back. Unless ignoreThrottle is set, a call
     * within 5000 ms of the last successful fetch is ignored.
     */
    fun getHome(contestDateHour: (Long?) -> Pair<*, *>, ignoreThrottle: Boolean, contestExit: ContestExit?, getTextOfTag: (ValidationTag) -> String) {
        // Drops the call while a previous request is still loading instead of queuing it.
        if (!mHomeState.isNotLoading()) {
            return
        }
        val now = System.currentTimeMillis()
        // Example: with lastFetchTime 10000 and now 13000, 13000 < 15000, so the call returns;
        // from 15000 on it proceeds. Failed fetches leave lastFetchTime alone, so a retry after an
        // error is not throttled.
        if (!ignoreThrottle && now < lastFetchTime + 5000) {
            return
        }

        viewModelScope.launch {
            mHomeState.value = UIResultState.Loading()
            try {
                val homeResponse = fetchHome(true)
                if (homeResponse is Outcome.Success) {
                    // Recorded before the response is processed, so the throttle window starts
                    // even if onGetHomeSuccess throws.
                    lastFetchTime = System.currentTimeMillis()
                    homeResponse.data.onGetHomeSuccess()

                    // Load the cards
                    val homeCards = Ref.ObjectRef<List<OpenSchedule>>().apply { element = emptyList() }
                    // VipSchedulesCollector is given a mutable holder. Whatever list is in element
                    // once collection returns, empty if left untouched, is handed to
                    // refreshMyNextSchedule.
                    withContext(dispatcherProvider.default()) { VipSchedulesCollector(homeCards, homeResponse).collect() }

                    scheduleEnterGatekeeper.refreshMyNextSchedule(homeCards.element)
                }

                // A successful fetch reports the caller's contestExit rather than the home data,
                // which was already consumed above; an error keeps its failure type.
                val exit = when (homeResponse) {
                    is Outcome.Success -> Outcome.Success(contestExit)
                    is Outcome.Error -> Outcome.Error(homeResponse.failure)
                }
                mHomeState.value = exit.toUiResultState(FailureRenderer(this@HomeViewModel, getTextOfTag, contestDateHour, contestExit))
            } catch (ex: Throwable) {
                val failure = Outcome.Error<ContestExit?>(FailureType.Unknown(ex))
                mHomeState.value = failure.toUiResultState(MappedErrorRenderer(this@HomeViewModel, getTextOfTag))
            }
        }
    }

    /**
     * When remote parses as an integer, the check is numeric: remote "120" with mine 118 gives 118
     * < 120, so true. Otherwise mine is turned into a string and compared with remote
     * lexicographically.
     */
    fun isVersionBelow(remote: String, mine: Int): Boolean {
        return remote.toIntOrNull()?.let { mine < it } ?: (mine.toString() < remote)
    }

    /**
     * Receives the assembled card list through postValue; updateDailyLoginField and
     * updateInstantCardAdFields read its value to decide whether there is anything to update.
     */
    val cardsLiveData: MutableLiveData<List<HomeCard>> = MutableLiveData()
    var cardsByKey = mapOf<String, HomeDataModel.InstantContestType>()
        private set
    private val instantCardsMutex = Mutex()
    /**
     * Holds the last map passed to updateInstantCardAdFields, which is stored even when no cards
     * existed yet.
     */
    internal var instantKeyEnabledMap: Map<String, Boolean> = mapOf()

    var contestTypeMap = mapOf<String, HomeDataModel.InstantContestType>()
        internal set
    var extraCards: List<HomeCard> = emptyList()
        internal set

    /**
     * Positions in the last assembled card list as found by the find*Index helpers; -1 until the
     * first successful fetch.
     */
    var playNowCardIndex: Int = -1
        private set
    var splayerCardIndex: Int = -1
        private set
    var dailySpinCardIndex: Int = -1
        private set
    var dailyLoginCardIndex: Int = -1
        private set

    /**
     * replay = 1 hands the latest event to new collectors, and DROP_OLDEST with one extra slot
     * lets tryEmit succeed without suspending.
     */
    val dailyLoginEvents = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Each event re-reads isDailyLoginEnabled when collected, so the flow emits the current value
     * rather than one captured when the event was sent.
     */
    fun isDailyLoginEnabledFlow(): Flow<Boolean> = dailyLoginEvents.map { isDailyLoginEnabled() }
    /**
     * False once the server reports the daily login as completed, whatever the remote flag says.
     */
    internal fun isDailyLoginEnabled(): Boolean = !dailyLoginCompleted && remoteKeyValueStorage.getBoolean("enable_daily_login")
    /**
     * Requires a logged-in session in addition to the remote flag.
     */
    fun isDailySpinEnabled(): Boolean = sessionConfigs.isLoggedIn() && remoteKeyValueStorage.getBoolean("enable_daily_spin")
    fun isNoMoneyTutorialEnabled(): Boolean = remoteKeyValueStorage.getBoolean("enable_nomoney_tutorial")
    fun isPlayNowTutorialEnabled(): Boolean = remoteKeyValueStorage.getBoolean("enable_playnow_tutorial")

    suspend fun isAdlessInstantPlayAvailable(): Boolean {
        return _isAdlessInstantPlayAvailable.isAvailable()
    }

    /**
     * Order matters: the flags are set first because HomeDailyCard reads isDailyLoginEnabled and
     * isDailySpinEnabled. cardsState must also be refreshed by updateHintsAndFacts before the
     * emptiness check below.
     */
    private suspend fun HomeDataResponseModel.onGetHomeSuccess(){
        updateRequired = isVersionBelow(minAppVersion, environment.buildNumber)
        initialLoad = homeData.userInfo.isInitialLoad
        dailyLoginCompleted = homeData.userInfo.isDailyLoginCompleted
        // A missing rewardedAdEnabled in the response counts as disabled.
        rewardedAdEnabled = homeData.rewardedAdEnabled ?: false

        // Generate the parent list of cards
        updateInstantCardList(this)
        updateHintsAndFacts()

        // Don't bother rendering cards if our list is empty
        val cardItems = if (cardsState.value.isEmpty()) emptyList()
                        else (listOf(HomeInfoBarCard())       // 1. Info bar
                           + listOf(HomeDailyCard(isDailySpinEnabled(), isDailyLoginEnabled())) // 2. Daily card
                           + extraCards                        // 3. Extra cards
                           + HomeBottomButtons)                // 4. Bottom buttons

        // getOrNull below turns an index outside the list, such as -1, into a null id, and the as?
        // cast does the same for a card of another type.
        playNowCardIndex = withContext(dispatcherProvider.default()) { cardItems.findPlayNowIndex() }
        playNowCardId = cardItems.getOrNull(playNowCardIndex)?.let { it as? HomePlaynowCard }?.instantContestKey
        splayerCardIndex = withContext(dispatcherProvider.default()) { cardItems.findSplayerIndex() }
        splayerCardId = cardItems.getOrNull(splayerCardIndex)?.let { it as? HomeSplayerCard }?.instantContestKey
        dailySpinCardIndex = withContext(dispatcherProvider.default()) { cardItems.findDailySpinIndex() }
        dailyLoginCardIndex = withContext(dispatcherProvider.default()) { cardItems.findDailyLoginIndex() }

        val displayableCards = cardItems.filter { it.isDisplayable() }
        // Cards other than play-now and single-player all share one fixed key; associate keeps the
        // last pair for a repeated key, so those cards collapse into a single entry typed PlayNow.
        cardsByKey = displayableCards.associate { card ->
            val pair = when (card) {
                is HomePlaynowCard -> card.instantContestKey to card.type
                is HomeSplayerCard -> card.instantContestKey to card.type
                else -> "" to HomeDataModel.InstantContestType.PlayNow
            }
            pair.first to pair.second
        }

        // postValue applies the list later on the main thread, so a read of cardsLiveData.value
        // soon after can still see the previous list.
        cardsLiveData.postValue(cardItems)

        reloadUserIfRequired()
        // Runs in its own coroutine, so getHome does not wait for the reminder refresh and its
        // failures do not reach getHome's catch.
        viewModelScope.launch {
            RefreshDailySpinReminder(this@HomeViewModel).refresh()
        }
    }

    // Refreshes the daily login card once cards are available
    fun updateDailyLoginField() {
        // Takes instantCardsMutex, so it cannot interleave with the instant-card rebuild or the ad
        // field update.
        viewModelScope.launch {
            try {
                instantCardsMutex.withLock {
                    // Skips when no card list has been posted yet; this method does not retry
                    // later.
                    if (cardsLiveData.value.isNullOrEmpty()) {
                        logger.logEventMessage("daily_login", "updateDailyLoginField() -> not updating card", OkLogLevel.DEBUG)
                    } else {
                        logger.logEventMessage("ads_enabled", "updateDailyLoginField() -> updating cards", OkLogLevel.DEBUG)
                        withContext(dispatcherProvider.default()) { applyDailyLoginField() }
                    }
                }
            } catch (ex: Exception) {
                // Exceptions are logged rather than rethrown, so they do not propagate to
                // viewModelScope.
                logger.logEventMessage("daily_login", ex.stackTraceToString(), OkLogLevel.ERROR)
            }
        }
    }

    private suspend fun updateHintsAndFacts() {
        // withLock: wait until the lock is free, and then lock it
        cardsMutex.withLock {
            // Items load on the io dispatcher while the lock is held. tryEmit on a
            // MutableStateFlow always succeeds, and an equal list does not notify collectors.
            cardsState.tryEmit(withContext(dispatcherProvider.io()) { loadInfoUiItems() })
        }
    }

    // Refreshes the info bar items once the card list is available
    private fun updateInfoBarRewardedAdEnabledFields() {
        viewModelScope.launch {
            try {
                cardsMutex.withLock {
                    // Skips while cardsState is empty, the same state in which onGetHomeSuccess
                    // builds no cards.
                    if (cardsState.value.isEmpty()) {
                        logger.logEventMessage("ads_enabled", "updateRewardedAdEnabledFields() -> not updating list", OkLogLevel.DEBUG)
                    } else {
                        logger.logEventMessage("ads_enabled", "updateRewardedAdEnabledFields() -> updating list", OkLogLevel.DEBUG)
                        withContext(dispatcherProvider.default()) { emitInfoBarRewardedAdEnabled() }
                    }
                }
            } catch (ex: Exception) {
                logger.logEventMessage("ads_enabled", ex.stackTraceToString(), OkLogLevel.ERROR)
            }
        }
    }

    /**
     * Runs two updates in sequence: first the instant card ad items under instantCardsMutex, then
     * the info bar fields under cardsMutex in a coroutine of its own.
     */
    fun updateInstantCardAdFields(instantKeyEnabledMap: Map<String, Boolean>) {
        viewModelScope.launch {
            try {
                instantCardsMutex.withLock {
                    // Stored under the lock even when no cards exist yet; the parameter shadows
                    // the property, hence the qualified name.
                    this@HomeViewModel.instantKeyEnabledMap = instantKeyEnabledMap

                    if (cardsLiveData.value.isNullOrEmpty()) {
                        logger.logEventMessage("ads_enabled", "updateInstantCardAdFields() -> not updating instant cards", OkLogLevel.DEBUG)
                    } else {
                        logger.logEventMessage("ads_enabled", "updateInstantCardAdFields() -> updating cards", OkLogLevel.DEBUG)
                        withContext(dispatcherProvider.default()) { updateInstantCardAdItems(instantKeyEnabledMap) }
                    }
                }
                // Called after instantCardsMutex is released, so the two mutexes are not held
                // together here.
                updateInfoBarRewardedAdEnabledFields()
            } catch (ex: Exception) {
                logger.logEventMessage("ads_enabled", ex.stackTraceToString(), OkLogLevel.ERROR)
            }
        }
    }

    /**
     * Callers wait for the lock and the rebuild on the default dispatcher, so it finishes before
     * onGetHomeSuccess moves on to the info items and card assembly.
     */
    private suspend fun updateInstantCardList(homeDataResponseModel: HomeDataResponseModel) {
        // withLock: wait until the lock is free, and then lock it
        instantCardsMutex.withLock {
            withContext(dispatcherProvider.default()) { updateInstantCardListFromResponse(homeDataResponseModel) }
        }
    }
}
