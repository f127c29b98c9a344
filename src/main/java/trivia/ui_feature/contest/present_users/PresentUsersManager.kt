/*
 * Loads two pieces of contest UI state: the users present in the contest and the profile of one
 * selected player. Each flow launches on a shared scope, fetches through its use case with the
 * current user's id, maps the ApiResult on the IO dispatcher into UI models, and publishes a
 * Resource that goes from Loading to data or error. The player lives in Compose state, and a
 * single tracked job lets each new request cancel the one before it. Present users go to LiveData,
 * and ON_DESTROY cancels the shared scope.
 */
package trivia.ui_feature.contest.present_users

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle
import api.ApiError
import api.ApiResult
import api.mapApiResult
import avatar.AvatarHelper
import avatar.AvatarSize
import dispatcher.DispatcherProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import resource.Resource
import resource.UiMapper
import tag.TagText
import uimodel.PlayerUi
import uimodel.PresentUsersUi
import uimodel.toPlayerUi
import uimodel.toPresentUsers
import usecase.FetchContestPlayer
import usecase.FetchPresentUsers
import user.CurrentUserProvider
import wisdompoint.WisdomPointHelper

class PresentUsersManager(
    private val diScopeId: String,
    private val dispatcherProvider: DispatcherProvider,
    private val avatarHelper: AvatarHelper,
    private val wisdomPointHelper: WisdomPointHelper,
    private val _fetchPresentUsers: FetchPresentUsers,
    private val _fetchContestPlayer: FetchContestPlayer
): KoinComponent, LifecycleObserver, UiMapper {

    //dependencies for state reducers

    private var job: Job? = null

    /**
     * The scope is created on first use. Its SupervisorJob means a failure in one flow does not
     * cancel the other.
     */
    private val scope by lazy { CoroutineScope(dispatcherProvider.main() + SupervisorJob()) }

    /**
     * The Koin scope is looked up by diScopeId with the "contest" qualifier, or created if none
     * exists.
     */
    private val contestScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    // the contest scope is resolved here, the user provider on first use
    private val currentUser: CurrentUserProvider by contestScope.inject()

    //state:

    private val _player: MutableState<Resource<PlayerUi>> = mutableStateOf(Resource.Empty(null))

    private val _presentUsers = MutableLiveData<Resource<PresentUsersUi>>()

    val presentUsers: LiveData<Resource<PresentUsersUi>>
        get() = _presentUsers

    val player: MutableState<Resource<PlayerUi>>
        get() = _player

    //life cycle owner methods

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The scope is never recreated, so anything launched after destroy starts already
        // cancelled and does no work.
        scope.cancel()
    }

    //flows:

    fun cancelPlayer() {
        // The old job is cancelled before the state is reset, so a late result from it cannot
        // overwrite Empty.
        job?.cancel()
        _player.value = Resource.Empty(null)
    }

    /**
     * @param username username of the player to fetch
     */
    fun getPlayer(
        username: String,
        countryFlagRes: (String) -> Int,
        leagueIconRes: suspend (Int) -> Int,
        getTextOfTag: (TagText) -> String)
    {

        // Only one player request is live at a time. Calling getPlayer("b") while "a" is loading
        // cancels "a" and resets the state before "b" starts.
        cancelPlayer()

        job = scope.launch {

            _player.value = Resource.Loading()

            try {

                val player = _fetchContestPlayer.fetch(currentUser.id(), username)
                // The mapping runs on IO, and the resulting Resource is assigned back on the
                // scope's main dispatcher. An API error becomes an error Resource through
                // toErrorResource and getTextOfTag.
                _player.value = withContext(dispatcherProvider.io()) {
                    player.mapApiResult {
                        val verified = avatarHelper.isVerified(it.id)
                        val avatar = avatarHelper.getAvatar(it.id, AvatarSize.Medium)
                        val countryFlagRes = countryFlagRes(it.countryCode)
                        val wisdomPoints = wisdomPointHelper.getWisdomPoints(it.leagueId)
                        val leagueIcon = leagueIconRes(it.leagueId)
                        toPlayerUi(it, verified, avatar, countryFlagRes, wisdomPoints, leagueIcon)
                    }
                }.toResource { toErrorResource(it, getTextOfTag) }

            } catch (e: CancellationException) {

                // Cancellation is swallowed here and clears the player, so the UI does not stay on
                // Loading.
                _player.value = Resource.Empty(null)


            } catch (e: Throwable) {

                // Any other failure is wrapped as an Unexpected error, so the UI shows an error
                // state instead of crashing.
                _player.value = ApiResult.Error(ApiError.Unexpected(e))
                    .toResource { toErrorResource(it, getTextOfTag) }

            }

        }

    }

    fun getPresentUsers(getTextOfTag: (TagText) -> String) {

        // This job is not tracked, so repeated calls run side by side and the last one to finish
        // sets the value.
        scope.launch {

            _presentUsers.value = Resource.Loading()

            try {

                val presentUsers = _fetchPresentUsers.fetch(currentUser.id())
                _presentUsers.value = withContext(dispatcherProvider.io()) {
                    presentUsers
                        .mapApiResult { it.toPresentUsers(
                            isVerified = { username -> avatarHelper.isVerified(username) },
                            smallAvatar = { username -> avatarHelper.getAvatar(username, AvatarSize.Small) }
                        )}
                }.toResource { toErrorResource(it, getTextOfTag) }


            } catch (e: CancellationException) {

                // Cancellation is rethrown so it propagates, and the value stays at Loading.
                throw e

            } catch (e: Throwable) {

                _presentUsers.value = ApiResult.Error(ApiError.Unexpected(e))
                    .toResource { toErrorResource(it, getTextOfTag) }

            }

        }

    }

}
