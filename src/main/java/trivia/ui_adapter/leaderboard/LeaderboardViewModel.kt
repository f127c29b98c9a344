/*
 * Loads two leaderboards, one ranked by coin earnings and one by wisdom points. Each response
 * becomes three display lists (daily, weekly and all-time) plus one summary row per period for the
 * signed-in user. Each public fetch posts Loading to its LiveData and runs a use case. It converts
 * the response on the IO dispatcher into the public properties and only then posts Success, so
 * observers that read the properties after Success see fresh data. Failures become error states
 * with a retry action that runs the same fetch again, and the IfIdle variants gate repeat requests
 * with a per-board flag and the current LiveData state.
 */
package trivia.ui_adapter.leaderboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.leaderboard.domain.FetchCoinLeaderboard
import trivia.feature.leaderboard.domain.FetchWisdomLeaderboard
import trivia.feature.leaderboard.domain.model.CoinLBoardResponse
import trivia.feature.leaderboard.domain.model.WisdomLBoardResponse
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.core.StringResource
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.localization.R
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.formatNumber
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.result_wrapper.ActionModel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.SCALE as scale
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.leaderboard.model.ProfileUIModel
import trivia.ui_adapter.leaderboard.model.toCoinProfileUIModel
import trivia.ui_adapter.leaderboard.model.toTopProfiles
import trivia.ui_adapter.leaderboard.model.toWisdomProfileUIModel

class LeaderboardViewModel(
    private val fetchCoinLeaderboard: FetchCoinLeaderboard,
    private val fetchWisdomLeaderboard: FetchWisdomLeaderboard,
    private val requestMyProfile: RequestMyProfile,
    private val sessionConfigs: SessionConfigs,
    private val wildcardsContainer: WildcardsContainer,
    private val avatarHelper: AvatarHelper,
    private val environmentProvider: EnvironmentProvider,
    private val dispatcherProvider: DispatcherProvider
) : BaseViewModel() {

    //Coin Leaderboard
    val coinResultState = MutableLiveData<UIResultState<*>>()
    /**
     * Chosen once at construction from the build flavor, and the when is an expression, so it
     * covers every ProductFlavor. It is used for every coin amount formatted here, in both summary
     * rows and list entries; wisdom values use formatNumber and ignore it.
     */
    private val decimalFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, scale)
    }
    /**
     * Summary row for the current user on the daily coin board, null until the first successful
     * coin response has been converted. The period and all-time rows below follow the same rule.
     */
    var coinSummaryProfile: ProfileUIModel? = null
        private set
    var coinPeriodProfile: ProfileUIModel? = null
        private set
    var coinAllTimeProfile: ProfileUIModel? = null
        private set
    /**
     * Daily coin entries in display order: a podium item at index 0, then ranked rows, then an
     * optional placeholder. The element types are mixed, so the list is typed Any?. The second and
     * third lists hold weekly and all-time data in the same shape.
     */
    var coinFirstList: List<Any?> = emptyList()
        private set
    var coinSecondList: List<Any?> = emptyList()
        private set
    var coinThirdList: List<Any?> = emptyList()
        private set
    /**
     * Set to true when a coin response starts being converted. Nothing in this class sets it back
     * to false, so once a response has arrived, fetchCoinLeaderboardIfIdle returns true and does
     * not fetch again.
     */
    private var coinLoading = false

    //Wisdom Leaderboard
    val wisdomResultState = MutableLiveData<UIResultState<*>>()
    var wisdomPeriodProfile: ProfileUIModel? = null
        private set
    var wisdomSummaryProfile: ProfileUIModel? = null
        private set
    var wisdomAllTimeProfile: ProfileUIModel? = null
        private set
    var wisdomFirstList: List<Any?> = emptyList()
        private set
    var wisdomSecondList: List<Any?> = emptyList()
        private set
    var wisdomThirdList: List<Any?> = emptyList()
        private set
    /**
     * Same role as coinLoading, for the wisdom board.
     */
    private var wisdomLoading = false

    /**
     * Each call starts a new coroutine and nothing here skips or cancels an earlier one; the
     * IfIdle variant is the guarded way in. getTextOfTag is used to build error messages and is
     * captured again by the retry action.
     */
    fun fetchCoinLeaderboard(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            coinResultState.value = UIResultState.Loading<Unit>()
            try {
                // Any Outcome other than Success goes to the error branch through asError.
                when (val result = fetchCoinLeaderboard.execute()) {
                    is Outcome.Success -> {
                        // Suspends until the conversion on the IO dispatcher finishes, so Success
                        // is posted only after all six coin properties are set.
                        onNewCoinLeaderboard(result.value)
                        coinResultState.value = UIResultState.Success(Unit)
                    }
                    else -> {
                        val error = result.asError<Unit>()
                        // The error stays on screen indefinitely and offers a Retry action whose
                        // callback calls this method again with the same getTextOfTag.
                        coinResultState.value = error.toUiResultState { failure ->
                            failure.failureRenderOptionWithDefaults(
                                getTextOfTag,
                                errorDuration = GeneralDuration.INDEFINITE,
                                action = ActionModel(
                                    StringResource(R.string.retry)
                                ) { fetchCoinLeaderboard(getTextOfTag) })
                        }
                        // Leaves the coroutine so that no later assignment overwrites the error
                        // state.
                        return@launch
                    }
                }
            } catch (t: Throwable) {
                // Exceptions from the use case or from the conversion are wrapped as
                // FailureType.Unknown and rendered with defaults only. This path gets neither the
                // retry action nor the indefinite duration.
                coinResultState.value = Outcome.Error<Unit>(FailureType.Unknown(t)).toUiResultState {
                    it.failureRenderOptionWithDefaults(getTextOfTag)
                }
            }
        }
    }

    /**
     * Wisdom counterpart of fetchCoinLeaderboard with the same state order: Loading, then Success
     * after conversion, an indefinite error with retry, or a default error for thrown exceptions.
     */
    fun fetchWisdomLeaderboard(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            wisdomResultState.value = UIResultState.Loading<Unit>()
            try {
                when (val result = fetchWisdomLeaderboard.execute()) {
                    is Outcome.Success -> {
                        onNewWisdomLeaderboard(result.value)
                        wisdomResultState.value = UIResultState.Success(Unit)
                    }
                    else -> {
                        val error = result.asError<Unit>()
                        wisdomResultState.value = error.toUiResultState { failure ->
                            failure.failureRenderOptionWithDefaults(
                                getTextOfTag,
                                errorDuration = GeneralDuration.INDEFINITE,
                                action = ActionModel(
                                    StringResource(R.string.retry)
                                ) { fetchWisdomLeaderboard(getTextOfTag) })
                        }
                        return@launch
                    }
                }
            } catch (t: Throwable) {
                wisdomResultState.value = Outcome.Error<Unit>(FailureType.Unknown(t)).toUiResultState {
                    it.failureRenderOptionWithDefaults(getTextOfTag)
                }
            }
        }
    }

    /**
     * Returns true without fetching once coin data has been converted. Otherwise it starts a fetch
     * unless the LiveData already shows Loading, and returns false either way. Example: a first
     * call with no state fetches and returns false, and a second call while still loading does
     * nothing and also returns false.
     */
    fun fetchCoinLeaderboardIfIdle(getTextOfTag: (ValidationTag) -> String): Boolean {
        if (coinLoading) {
            return true
        }
        if (coinResultState.value !is UIResultState.Loading) {
            fetchCoinLeaderboard(getTextOfTag)
        }
        return false
    }

    /**
     * Same gate for the wisdom board, using wisdomLoading and wisdomResultState.
     */
    fun fetchWisdomLeaderboardIfIdle(getTextOfTag: (ValidationTag) -> String): Boolean {
        if (wisdomLoading) {
            return true
        }
        if (wisdomResultState.value !is UIResultState.Loading) {
            fetchWisdomLeaderboard(getTextOfTag)
        }
        return false
    }

    /**
     * Runs on the IO dispatcher and writes the public properties from there. Readers are expected
     * to wait for the Success that fetchCoinLeaderboard posts afterwards.
     */
    private suspend fun onNewCoinLeaderboard(it: CoinLBoardResponse) = withContext(dispatcherProvider.io()) {
        coinLoading = true
        // A missing profile falls back to ProfileModel.empty(), so the summary rows are still
        // built, using that empty model's user name.
        val profile = requestMyProfile.execute() ?: ProfileModel.empty()
        coinSummaryProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.dailyOrder,
            formatAmount(it.dailyEarning, decimalFraction),
            null,
            null,
            true,
            true
        )
        // Ranks come from list position starting at "1", not from the response. The current user
        // name is passed to every row builder along with the entry.
        val firstList: MutableList<Any?> = it.daily.mapIndexed { index, coinProfile ->
            coinProfile.toCoinProfileUIModel(
                decimalFraction,
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(coinProfile.userName, AvatarSize.Small),
                profile.userName
            )
        }.toMutableList()
        // Prepend the podium entry and append a trailing placeholder for longer lists
        if (firstList.isNotEmpty()) {
            // The arguments are evaluated before the insert, so index 0 here is still the first
            // ranked entry. The second and third may be null when fewer than three entries came
            // back.
            firstList.add(
                0, toTopProfiles(
                    firstList[0] as ProfileUIModel,
                    firstList.getOrNull(1) as? ProfileUIModel,
                    firstList.getOrNull(2) as? ProfileUIModel
                )
            )
            // After the podium insert the size is the entry count plus one, so a placeholder is
            // added only when more than three entries came back. Example: 3 entries give size 4
            // and no placeholder, while 4 entries give size 5, then 6 with the placeholder.
            if (firstList.size > 4) {
                firstList.add(ProfileUIModel.createEmpty(true))
            }
        }
        coinFirstList = firstList
        coinPeriodProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.weeklyOrder,
            formatAmount(it.weeklyEarning, decimalFraction),
            null,
            null,
            true,
            true
        )
        // Same mapping, podium and placeholder rules as the daily list, applied to the weekly
        // entries.
        val secondList: MutableList<Any?> = it.weekly.mapIndexed { index, coinProfile ->
            coinProfile.toCoinProfileUIModel(
                decimalFraction,
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(coinProfile.userName, AvatarSize.Small),
                profile.userName
            )
        }.toMutableList()
        if (secondList.isNotEmpty()) {
            secondList.add(
                0, toTopProfiles(
                    secondList[0] as ProfileUIModel,
                    secondList.getOrNull(1) as? ProfileUIModel,
                    secondList.getOrNull(2) as? ProfileUIModel
                )
            )
            if (secondList.size > 4) {
                secondList.add(ProfileUIModel.createEmpty(true))
            }
        }
        coinSecondList = secondList
        // Unlike the daily and weekly rows, the all-time amount is read from
        // wildcardsContainer.pendingRewards rather than from the response; only the all-time
        // position comes from the response.
        coinAllTimeProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.allTimeOrder,
            formatAmount(wildcardsContainer.pendingRewards, decimalFraction),
            null,
            null,
            true,
            true
        )
        // Same mapping, podium and placeholder rules, applied to the all-time entries.
        val thirdList: MutableList<Any?> = it.allTime.mapIndexed { index, coinProfile ->
            coinProfile.toCoinProfileUIModel(
                decimalFraction,
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(coinProfile.userName, AvatarSize.Small),
                profile.userName
            )
        }.toMutableList()
        if (thirdList.isNotEmpty()) {
            thirdList.add(
                0, toTopProfiles(
                    thirdList[0] as ProfileUIModel,
                    thirdList.getOrNull(1) as? ProfileUIModel,
                    thirdList.getOrNull(2) as? ProfileUIModel
                )
            )
            if (thirdList.size > 4) {
                thirdList.add(ProfileUIModel.createEmpty(true))
            }
        }
        coinThirdList = thirdList
    }

    /**
     * Wisdom version of the conversion. Values use formatNumber and summary rows carry the user's
     * current league and level. Placeholders are created with false instead of true, matching the
     * first flag in this board's summary rows.
     */
    private suspend fun onNewWisdomLeaderboard(it: WisdomLBoardResponse) = withContext(dispatcherProvider.io()) {
        wisdomLoading = true
        val profile = requestMyProfile.execute() ?: ProfileModel.empty()
        // Read once per response and shared by all three summary rows, so they all show the same
        // league and level.
        val wisdomPoint = sessionConfigs.wisdomPointConfig.getCurrentWisdomPointModel()
        wisdomSummaryProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.dailyOrder,
            formatNumber(it.dailyPoint),
            wisdomPoint.league,
            wisdomPoint.level,
            false,
            true
        )
        // Each entry's league comes from getLeagueFromLevel applied to that entry's rank field;
        // the displayed position still comes from the list index.
        val firstList: MutableList<Any?> = it.daily.mapIndexed { index, wisdomProfile ->
            wisdomProfile.toWisdomProfileUIModel(
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(wisdomProfile.userName, AvatarSize.Small),
                profile.userName,
                sessionConfigs.wisdomPointConfig.getLeagueFromLevel(wisdomProfile.rank)
            )
        }.toMutableList()
        // Prepend the podium entry and append a trailing placeholder for longer lists
        if (firstList.isNotEmpty()) {
            firstList.add(
                0, toTopProfiles(
                    firstList[0] as ProfileUIModel,
                    firstList.getOrNull(1) as? ProfileUIModel,
                    firstList.getOrNull(2) as? ProfileUIModel
                )
            )
            // Same threshold as the coin lists: a placeholder only when more than three entries
            // came back.
            if (firstList.size > 4) {
                firstList.add(ProfileUIModel.createEmpty(false))
            }
        }
        wisdomFirstList = firstList
        wisdomPeriodProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.weeklyOrder,
            formatNumber(it.weeklyPoint),
            wisdomPoint.league,
            wisdomPoint.level,
            false,
            true
        )
        // Weekly entries follow the same mapping, podium and placeholder steps as the daily wisdom
        // list.
        val secondList: MutableList<Any?> = it.weekly.mapIndexed { index, wisdomProfile ->
            wisdomProfile.toWisdomProfileUIModel(
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(wisdomProfile.userName, AvatarSize.Small),
                profile.userName,
                sessionConfigs.wisdomPointConfig.getLeagueFromLevel(wisdomProfile.rank)
            )
        }.toMutableList()
        if (secondList.isNotEmpty()) {
            secondList.add(
                0, toTopProfiles(
                    secondList[0] as ProfileUIModel,
                    secondList.getOrNull(1) as? ProfileUIModel,
                    secondList.getOrNull(2) as? ProfileUIModel
                )
            )
            if (secondList.size > 4) {
                secondList.add(ProfileUIModel.createEmpty(false))
            }
        }
        wisdomSecondList = secondList
        // The all-time point value comes from the session's wisdom point model rather than from
        // the response; only the all-time position comes from the response.
        wisdomAllTimeProfile = ProfileUIModel(
            profile.userName,
            avatarHelper.getAvatarUrl(profile.userName, AvatarSize.Small),
            it.allTimeOrder,
            formatNumber(wisdomPoint.wp),
            wisdomPoint.league,
            wisdomPoint.level,
            false,
            true
        )
        // All-time entries follow the same mapping, podium and placeholder steps as the daily
        // wisdom list.
        val thirdList: MutableList<Any?> = it.allTime.mapIndexed { index, wisdomProfile ->
            wisdomProfile.toWisdomProfileUIModel(
                (index + 1).toString(),
                avatarHelper.getAvatarUrl(wisdomProfile.userName, AvatarSize.Small),
                profile.userName,
                sessionConfigs.wisdomPointConfig.getLeagueFromLevel(wisdomProfile.rank)
            )
        }.toMutableList()
        if (thirdList.isNotEmpty()) {
            thirdList.add(
                0, toTopProfiles(
                    thirdList[0] as ProfileUIModel,
                    thirdList.getOrNull(1) as? ProfileUIModel,
                    thirdList.getOrNull(2) as? ProfileUIModel
                )
            )
            if (thirdList.size > 4) {
                thirdList.add(ProfileUIModel.createEmpty(false))
            }
        }
        wisdomThirdList = thirdList
    }
}
