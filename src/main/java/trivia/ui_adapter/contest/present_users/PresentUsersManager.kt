/*
 * Loads two kinds of contest presence data for the UI: the list of users present in a contest, and
 * one player's profile for an avatar popup. Both loads run in a coroutine scope that onCreate
 * creates and onDestroy cancels. Until onCreate runs, the scope is null and both loads silently do
 * nothing. Each load fetches by the contest id from a Koin-scoped session, maps the Outcome to UI
 * models on the default dispatcher, then turns it into a UIResultState. The list goes out through
 * LiveData, while the popup state lives in Compose state.
 */
package trivia.ui_adapter.contest.present_users

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import trivia.library.core.validation.ValidationTag
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.FetchContestPlayer
import trivia.feature.contest.domain.FetchPresentUsers
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.contest.model.AvatarPopupModel
import trivia.ui_adapter.contest.model.PresenceProfilesModel
import trivia.ui_adapter.contest.model.fromContestPlayer
import trivia.ui_adapter.contest.model.toPresenceProfilesModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

/**
 * The instance must be added as a lifecycle observer, because only the annotated callbacks create
 * and cancel the scope that both loads use.
 */
class PresentUsersManager(
    private val diScopeId: String,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val sessionConfigs: SessionConfigs,
    private val _fetchPresentUsers: FetchPresentUsers,
    private val _fetchContestPlayer: FetchContestPlayer
) : KoinComponent, LifecycleObserver, UIResultStateMapper {
    
    // lifecycle dependent scope.
    var scope : CoroutineScope? = null
    
    /**
     * Tracks only the popup load, so that a new request or cancelCurrentLoad can stop the previous
     * one. getPresentUsers does not store its job here.
     */
    var job: Job? = null
    
    // Koin scope of the contest this manager belongs to.
    val diScope: Scope by lazy {
        // getOrCreateScope reuses an existing scope with this id. Managers given the same id
        // therefore resolve the same contest session.
        getKoin().getOrCreateScope(diScopeId, named("contest"))
    }
    
    /**
     * This is first resolved inside a launched load, not at construction.
     */
    private val session: NonPersistentContestSession by diScope.inject()
    
    private val presentUsersData = MutableLiveData<UIResultState<PresenceProfilesModel>>()
    /**
     * This is a read-only view of the same private holder, so only this class can publish values.
     */
    val presentUsersLiveData: LiveData<UIResultState<PresenceProfilesModel>> = presentUsersData
    
    // ============================================ Player Info ================================================
    
    private val uiState = mutableStateOf<UIResultState<AvatarPopupModel?>>(UIResultState.Success<AvatarPopupModel?>(null))
    /**
     * Success with null data is the idle state, meaning there is no popup content.
     * cancelCurrentLoad resets to this same value.
     */
    val uiStateFlow: State<UIResultState<AvatarPopupModel?>> = uiState
    
    /**
     * Each non-null successful player fetch is appended with no check for duplicates, so fetching
     * the same username twice adds two entries. This class never clears the list.
     */
    val presentUserList = mutableListOf<AvatarPopupModel>()
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        // SupervisorJob stops a failure in one load from cancelling the scope and the other loads.
        // The main dispatcher lets the loads write Compose state directly.
        scope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
    }
    
    /**
     * After cancel, scope stays non-null but cancelled, so any later launch is cancelled at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // cancel every coroutine
        scope?.cancel()
    }
    
    // ===================================================== Helper Functions =====================================================
    fun cancelCurrentLoad(){
        job?.cancel()
        // The cancelled coroutine rethrows without writing state, so without this reset the popup
        // could stay stuck in Loading.
        uiState.value = UIResultState.Success<AvatarPopupModel?>(null)
    }
    
    fun setUiState(state: UIResultState<AvatarPopupModel?>){
        cancelCurrentLoad()
        // Because the current load is cancelled first, no in-flight fetch can overwrite the state
        // set here.
        uiState.value = state
    }
    
    fun getPlayerAndCache(
        username: String,
        countryFlagRes: (countryCode: String) -> Int?,
        getTextOfTag: (ValidationTag) -> String
    ) {
        // Cancelling first keeps at most one popup load active. The last username requested wins.
        cancelCurrentLoad()
        
        job = scope?.launch {
            uiState.value = UIResultState.Loading<AvatarPopupModel?>()
            try {
                val response = _fetchContestPlayer.fetch(session.contestId, username)
                val result: Outcome<AvatarPopupModel?> = withContext(dispatcherProvider.default()) {
                    when (response) {
                        is Outcome.Success -> {
                            val data = response.data
                            // The league comes from the wisdom level, and leagueIconRes is looked
                            // up from that league.
                            val rank = sessionConfigs.wisdomPointConfig.getLeagueFromLevel(data.wisdomLevel)
                            Outcome.Success(
                                data.fromContestPlayer(
                                    isMe = session.myProfile.userName.equals(data.username, ignoreCase = true),
                                    avatar = avatarHelper.getAvatarUrl(data.username, AvatarSize.Medium),
                                    countryFlagRes = countryFlagRes(data.countryCode),
                                    league = rank,
                                    leagueIconRes = sessionConfigs.wisdomPointConfig.getPointsForLeague(rank)
                                )
                            )
                        }
                        is Outcome.Error -> Outcome.Error(response.failure)
                    }
                }
                // Errors leave presentUserList unchanged.
                if (result is Outcome.Success) {
                    result.data?.let { presentUserList.add(it) }
                }
                uiState.value = result.toUIResultState { error ->
                    buildFailureRenderOption(error, getTextOfTag)
                }
            } catch (throwable: Throwable){
                // Cancellation from cancelCurrentLoad or onDestroy lands here and is rethrown without
                // touching uiState; whoever cancelled the load has already set the state.
                when(throwable){
                    is CancellationException -> throw throwable
                    else -> {
                        // Any non-cancellation exception becomes FailureType.Unknown, so the popup
                        // shows an error instead of the exception escaping the coroutine.
                        uiState.value = Outcome.Error<AvatarPopupModel?>(FailureType.Unknown(throwable)).toUIResultState { error ->
                            buildFailureRenderOption(error, getTextOfTag)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * No job is kept, so two calls run concurrently and whichever finishes last sets the value.
     */
    fun getPresentUsers(getTextOfTag: (ValidationTag) -> String) {
        scope?.launch {
            // postValue can be called from any thread. If several posts arrive before the main
            // thread dispatches, only the latest reaches observers, so Loading may never be seen.
            presentUsersData.postValue(UIResultState.Loading())
            try {
                val response = _fetchPresentUsers.fetch(session.contestId)
                val result: Outcome<PresenceProfilesModel> = withContext(dispatcherProvider.default()) {
                    when(response){
                        is Outcome.Success -> Outcome.Success(
                            response.data.toPresenceProfilesModel(
                                isMe = { username -> session.myProfile.userName.equals(username, ignoreCase = true) },
                                urlGenerator = { username -> avatarHelper.getAvatarUrl(username, AvatarSize.Small)},
                            )
                        )
                        is Outcome.Error -> Outcome.Error(response.failure)
                    }
                }
                val hash = result.toUIResultState { buildFailureRenderOption(it, getTextOfTag) }
                presentUsersData.postValue(hash)
            } catch (throwable: Throwable){
                // Cancellation is rethrown so that scope cancellation still stops this coroutine.
                // All other failures are posted as an Unknown error.
                if (throwable is CancellationException) throw throwable
                presentUsersData.postValue(
                    Outcome.Error<PresenceProfilesModel>(FailureType.Unknown(throwable)).toUIResultState {  error ->
                        buildFailureRenderOption(error, getTextOfTag)
                    }
                )
            }
        }
    }
}
