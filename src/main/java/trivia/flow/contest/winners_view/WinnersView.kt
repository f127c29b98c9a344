/*
 * Shows the contest winners as an overlay holding a horizontally scrolling row of avatar pairs,
 * drawn with Compose. showWinners fills in the count text and passes the list to processWinners2,
 * which stores it in winnersState. playersFlow groups that list into pairs, gives each pair a
 * unique key on the IO dispatcher, and the Compose row collects the result. Attaching to a window
 * creates a coroutine scope and installs the Compose content, and detaching cancels that scope.
 * hide fades the view out and sets it GONE, while showWinners stops any running fade and makes the
 * view fully visible again.
 */
package trivia.flow.contest.winners_view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.avatars_bg_view.PlayerAvatarColumn
import trivia.flow.contest.avatars_bg_view.createAvatarColumnParams
import trivia.flow.contest.avatars_bg_view.createCancelIconParams
import trivia.flow.contest.databinding.WinnersViewBinding
import trivia.flow.core.compose.TriviaTheme
import trivia.library.assets.R
import trivia.library.core.pairwise
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerAvatarPair
import trivia.ui_adapter.contest.model.fromPlayerAvatar
import trivia.ui_adapter.contest.present_users.PresentUsersManager
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.result_wrapper.UIResultState

/**
 * diScopeId names the Koin scope that shares contest objects with other views; marginTop and
 * marginBottom are added to the background's own top and bottom insets.
 */
class WinnersView(
    context: Context,
    private val diScopeId: String,
    private val marginTop: Int,
    private val marginBottom: Int
) : ConstraintLayout(context),
    KoinComponent {

    /**
     * getOrCreateScope returns the existing scope when one with this id and the "contest"
     * qualifier already exists, so views given the same id share the same scoped instances.
     */
    private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val logger by inject<OKLogger>()
    private val dispatcherProvider by inject<DispatcherProvider>()
    private val screenDimensions by inject<ScreenDimensions>()
    private val nonPersSession by diScope.inject<NonPersistentContestSession>()
    /**
     * The manager is built with the scope id as its parameter, and tapping an avatar pushes the
     * tapped player into it.
     */
    private val presentUsersManager by diScope.inject<PresentUsersManager> { parametersOf(diScopeId) }

    /**
     * Starts empty, so the row shows no avatars until processWinners2 sets a list.
     */
    private val winnersState = MutableStateFlow<List<PlayerAvatarModel>>(emptyList())
    /**
     * mapLatest drops the unfinished work for an older list when a newer one arrives.
     */
    private val playersFlow: Flow<List<PlayerAvatarPair>> = winnersState
        .asStateFlow()
        .mapLatest { players ->
            players.pairwise()
        }.mapLatest { players ->
            val set = mutableSetOf<String>()
            players.mapIndexed { index, pair ->
                val (player1, player2) = pair
                // For a pair ann and bob the key is "ann.|.bob", and with no second player it is
                // "ann.|.null".
                var key = "${player1.username}.|.${player2?.username}"
                // Repeated pairs get their index appended so list keys stay unique
                if (set.contains(key)) {
                    // If "ann.|.bob" appears again at index 3, its key becomes "ann.|.bob-#^%-3".
                    // The suffixed key is also added to the set.
                    key += "-#^%-$index"
                    set += key
                } else {
                    set += key
                }
                PlayerAvatarPair(player1 = player1, player2 = player2, key)
            }
        }
        .flowOn(dispatcherProvider.io())

    val players: Flow<List<PlayerAvatarPair>>
        get() = playersFlow

    /**
     * Assigned in onAttachedToWindow and cancelled in onDetachedFromWindow, so every detach must
     * follow an attach.
     */
    private lateinit var coroutineScope: CoroutineScope
    private val binding: WinnersViewBinding

    init {
        logger.logEventMessage("contest_winners", "#init", OkLogLevel.INFO)
        // Passing this as the parent adds the inflated views directly to this layout.
        binding = WinnersViewBinding.inflate(LayoutInflater.from(context), this)
        // The width matches the parent and the height is the content height given by
        // ScreenDimensions.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenDimensions.contentHeight)

        val top = context.resources.getDimensionPixelSize(R.dimen.avatars_bg_top)
        val bottom = context.resources.getDimensionPixelSize(R.dimen.avatars_bg_bottom)
        val layoutParams1 = binding.composeBackground.layoutParams as LayoutParams
        // With marginTop 100 px and avatars_bg_top 20 px, the Compose background gets a 120 px top
        // margin. The bottom margin is combined the same way.
        layoutParams1.setMargins(0, marginTop + top, 0, marginBottom + bottom)
        binding.composeBackground.layoutParams = layoutParams1

        val lp = binding.winnerTitleImage.layoutParams as LayoutParams
        lp.setMargins(0, 14.toPx(), 0, 0)
        binding.winnerTitleImage.layoutParams = lp

        val lp2 = binding.winnerCountText.layoutParams as LayoutParams
        lp2.setMargins(0, 60.toPx(), 0, 0)
        binding.winnerCountText.layoutParams = lp2

        setBackgroundColor(context.getColorFromResource(R.color.black_50))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.logEventMessage("contest_winners", "#onAttachedToWindow", OkLogLevel.INFO)
        // A new scope is created on each attach. SupervisorJob keeps a failing child from
        // cancelling the others.
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        // The Compose content is installed again on every attach.
        initPlayerAvatarList()
    }

    override fun onDetachedFromWindow() {
        logger.logEventMessage("contest_winners", "#onDetachedFromWindow", OkLogLevel.INFO)
        super.onDetachedFromWindow()
        coroutineScope.cancel()
    }

    fun initPlayerAvatarList() {
        binding.composeBackground.apply {
            setContent {
                TriviaTheme {
                    BoxWithConstraints(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
                        // The column parameters are recalculated only when the available width
                        // changes.
                        val params = remember(maxWidth, calculation = {
                            createAvatarColumnParams(maxWidth)
                        })
                        // The cancel icon is 58% of the avatar size, so an avatar size of 100
                        // gives 58.
                        val cancelParams = createCancelIconParams(params.avatarSize * 0.58f)
                        // This is a plain map, not snapshot state, so writing to it never causes
                        // recomposition. It is cleared when the composition leaves.
                        val avatarVisibleStateMap = remember { mutableMapOf<String, Boolean>() }
                        // Shows an empty row until the flow emits its first list.
                        val players by this@WinnersView.players.collectAsState(initial = emptyList())
                        // This scope belongs to the composition and is cancelled when the
                        // composition leaves, together with any pending delayed writes.
                        val coroutineScope = rememberCoroutineScope()
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth(),
                        ) {
                            // compositeKey comes from playersFlow, which keeps the keys unique.
                            itemsIndexed(
                                items = players,
                                key = { _, item ->
                                    item.compositeKey
                                }
                            ) { index, item ->
                                PlayerAvatarColumn(
                                    Modifier.fillMaxWidth().wrapContentHeight(),
                                    index,
                                    params,
                                    cancelParams,
                                    player1 = item.player1,
                                    player2 = item.player2,
                                    getPlayed = {
                                        avatarVisibleStateMap[it] ?: false
                                    },
                                    setPlayed = { id, isVisible, throttle ->
                                        if (throttle > 0) {
                                            // With a throttle of 300 the visibility flag is
                                            // written 300 ms later, as long as the composition is
                                            // still active.
                                            coroutineScope.launch {
                                                delay(throttle)
                                                avatarVisibleStateMap[id] = isVisible
                                            }
                                        } else {
                                            // With a throttle of zero or less, the flag is written
                                            // right away.
                                            avatarVisibleStateMap[id] = isVisible
                                        }
                                    },
                                    onClick = { player ->
                                        val myPlayer =
                                            player.username.equals(
                                                nonPersSession.myProfile.userName,
                                                true
                                            )
                                        presentUsersManager.setUiState(
                                            UIResultState.Success(
                                                player.fromPlayerAvatar(
                                                    myPlayer
                                                )
                                            )
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun showWinners(winners: List<PlayerAvatarModel>) {
        logger.logEventMessage("contest_winners", "#onWinnersAnnounced", OkLogLevel.INFO)
        // The text uses the session's winner count, not the size of the list passed in.
        val winnerCount = nonPersSession.winnerCount.toString()
        binding.winnerCountText.text =
            context.getString(trivia.library.localization.R.string.winner_count, winnerCount)

        binding.winnerTitleImage.show()
        binding.winnerCountText.show()
        processWinners2(winners)
        // Cancelling the fade stops hide's end action from setting the view GONE after it has been
        // shown again.
        animate().cancel()
        alpha = 1f
        show()
    }

    /**
     * Fades the winners out, after a short pause when [delayed] (the list stays readable a moment
     * after the server closes it); showWinners brings them back.
     */
    fun hide(delayed: Boolean) {
        logger.logEventMessage("contest_winners", "#hide($delayed)", OkLogLevel.INFO)
        // With delayed set to true, the view waits 3000 ms and then fades for 250 ms, so it
        // becomes GONE after 3.25 s.
        animate().alpha(0f).setStartDelay(if (delayed) 3000L else 0L).setDuration(250L)
            .withEndAction { visibility = GONE }.start()
    }

    fun processWinners2(winners: List<PlayerAvatarModel>) {
        logger.logEventMessage("contest_winners", "#processWinners(${winners.size})", OkLogLevel.INFO)
        // StateFlow does not emit a list equal to the current value, so the row does not change
        // for a repeated equal list.
        winnersState.value = winners
    }
}
