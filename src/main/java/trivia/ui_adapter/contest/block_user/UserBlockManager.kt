/*
 * Tracks which chat users are muted in a contest and lets the user mute or unmute a player from a
 * popup, showing a centered toast after each successful change. The ON_CREATE event must arrive
 * before any other call. It builds the coroutine scope that every launch uses, starts the two
 * toast collectors and loads the current muted list into a synchronized set. Popup callbacks run
 * the mute or unmute use case, update the set only if that call did not throw, and then emit the
 * username on the matching shared flow. ON_DESTROY cancels the scope and dismisses the popup if it
 * was ever created.
 */
package trivia.ui_adapter.contest.block_user

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.Collections
import trivia.feature.chat.domain.GetMutedUsers
import trivia.feature.chat.domain.MuteUser
import trivia.feature.chat.domain.UnmuteUser
import trivia.feature.chat.domain.model.ExpireDateModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class UserBlockManager(private val diScopeId: String, private val context: Context) : KoinComponent, LifecycleObserver {

    /**
     * Assigned only in onCreate, so any launch made before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * All three use cases come from this one scope, keyed by diScopeId under the "contest"
     * qualifier. It is created on the first use-case access.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val mutedUsersUseCase: GetMutedUsers by diScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val unmuteUserUseCase: UnmuteUser by diScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val muteUserUseCase: MuteUser by diScope.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val logger: OKLogger by inject()
    private val dispatcherProvider: DispatcherProvider by inject()

    /**
     * Kept as a Lazy object so that onDestroy can check isInitialized and never build a popup only
     * to dismiss it. Mutes started from the popup never expire.
     */
    private val mutePlayerPopupLazy = lazy { MutePlayerPopup(context,
        { username -> muteUser(username, ExpireDateModel.NeverExpiring) },
        { username -> unmuteUser(username) },
        logger) }
    internal val mutePlayerPopup: MutePlayerPopup by mutePlayerPopupLazy

    /**
     * Replay is zero and the buffer holds five, so tryEmit never suspends. If more than five
     * usernames are pending, the oldest is dropped. Emissions with no collector are lost.
     */
    internal val mutedFlow = MutableSharedFlow<String>(0,5,BufferOverflow.DROP_OLDEST)
    internal val unmutedFlow = MutableSharedFlow<String>(0,5,BufferOverflow.DROP_OLDEST)
    /**
     * Adds from the scope's coroutines and reads from isUserMuted all go through the synchronized
     * wrapper's lock.
     */
    private val mutedUsers: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    private fun observeMuteState() {
        // The catch sits after onEach, so a failed toast is logged and then this collector
        // completes. No further mute toasts appear after that.
        mutedFlow
            .onEach { username ->
                Toast.makeText(context, context.getString(R.string.user_is_muted, username), Toast.LENGTH_SHORT)
                    .apply {
                        // Places the toast 200 pixels below the screen's center.
                        setGravity(Gravity.CENTER, 0, 200)
                        show()
                    }
            }
            .flowOn(dispatcherProvider.main())
            .catch { e ->
                logger.logEventMessage("contest", e.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(e)
            } // Catch errors
            .launchIn(coroutineScope)

        unmutedFlow
            .onEach { username ->
                Toast.makeText(context, context.getString(R.string.user_is_unmuted, username), Toast.LENGTH_SHORT)
                    .apply {
                        setGravity(Gravity.CENTER, 0, 200)
                        show()
                    }
            }
            .flowOn(dispatcherProvider.main())
            .catch { e ->
                logger.logEventMessage("contest", e.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(e)
            } // Catch errors
            .launchIn(coroutineScope)
    }

    internal fun showMutePlayerPopup(model: MutePlayerPopupModel) {
        mutePlayerPopup.show(model)
    }

    private fun unmuteUser(username: String) {
        // If the use case throws, the set and the flow stay unchanged, so no toast reports an
        // unmute that failed.
        coroutineScope.launch {
            try {
                unmuteUserUseCase.invoke(username)
            } catch (throwable: Throwable) {
                return@launch
            }
            try {
                mutedUsers.remove(username)
                unmutedFlow.tryEmit(username)
            } catch (t: Throwable) {
                //ignore
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    internal fun onCreate() {
        // SupervisorJob keeps one failed child from cancelling the collectors or other pending
        // requests.
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        observeMuteState()
        // Fetched usernames are added without emitting, so users who were already muted get no
        // toast.
        fetchMutedUsers()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        coroutineScope.cancel()
        if (mutePlayerPopupLazy.isInitialized()) {
            mutePlayerPopup.dismiss()
        }
    }

    private fun fetchMutedUsers() {
        coroutineScope.launch {
            try {
                // On failure the set keeps its current contents, which may be empty.
                val mutedUserList = mutedUsersUseCase.invoke()
                mutedUsers.addAll(mutedUserList)
            } catch (throwable: Throwable) {
                return@launch
            }
        }
    }

    /**
     * Returns false for everyone until the fetch completes. After that it reflects the fetched
     * list plus changes made through this instance.
     */
    internal fun isUserMuted(username: String) : Boolean = mutedUsers.contains(username)

    private fun muteUser(username: String, expireDate: ExpireDateModel) {
        coroutineScope.launch {
            try {
                muteUserUseCase.invoke(username, expireDate)
            } catch (throwable: Throwable) {
                return@launch
            }
            try {
                mutedUsers.add(username)
                mutedFlow.tryEmit(username)
            } catch (t: Throwable) {
                //ignore
            }
        }
    }
}
