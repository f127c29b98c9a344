/*
 * Shows a player's avatar card as a Compose dialog hosted in a classic Android view, choosing what
 * to draw from the present-users manager's current load state. When the view is attached to a
 * window it builds its content: it converts the margins to dp, measures the available width,
 * derives avatar column sizes and then shows a loading dialog, hands an error to the host, or
 * shows the card dialog. Both managers come from a Koin scope for the given scope id, looked up or
 * created on first use. setContent stores the composable in observable state and marks content as
 * set before any composition is created.
 */
package trivia.flow.contest.avatar_popup_view

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.LifecycleObserver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.flow.contest.avatars_bg_view.createAvatarColumnParams
import trivia.flow.contest.avatars_bg_view.model.AvatarColumnParams
import trivia.flow.contest.chat_view.adjustSnackbarMessage
import trivia.flow.contest.chat_view.renderErrorOption
import trivia.flow.contest.popup.PlayerAvatarPopupContent
import trivia.flow.contest.popup.PlayerAvatarPopupLoading
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.assets.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.block_user.MutePlayerPopupModel
import trivia.ui_adapter.contest.block_user.UserBlockManager
import trivia.ui_adapter.contest.present_users.PresentUsersManager
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.toDp

class AvatarPopupView(
    private val host: BaseScreenHost,
    private val diScopeId: String,
    private val marginTop: Int,
    private val marginBottom: Int,
) : AbstractComposeView(host), KoinComponent {

    /**
     * Gets or creates the "contest"-qualified scope for diScopeId on first access; both manager
     * injections below resolve from this same scope.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val logger by inject<OKLogger>()
    private val userBlockManager: UserBlockManager by diScope.inject<UserBlockManager> { parametersOf(diScopeId, host) }
    private val presentUsersManager: PresentUsersManager by diScope.inject<PresentUsersManager> { parametersOf(diScopeId) }

    /**
     * Kept in Compose state so that Content() recomposes when setContent replaces the lambda;
     * while it is null, nothing is drawn.
     */
    private val contentHolder = mutableStateOf<(@Composable () -> Unit)?>(null)

    /**
     * Stays false until the first setContent call, so attaching before then creates no
     * composition.
     */
    private var contentSet = false

    init {
        logger.logEventMessage("contest_avatar_popup", "#init", OkLogLevel.INFO)
    }

    /**
     * Lifecycle observer backed by the user block manager.
     */
    val lifecycleObserver: LifecycleObserver
        get() = userBlockManager

    /**
     * On the first attach, super.onAttachedToWindow sees false here, and the composition is
     * created by setContent instead.
     */
    override val shouldCreateCompositionOnAttachedToWindow: Boolean
        get() = contentSet

    @Composable
    override fun Content() {
        contentHolder.value?.invoke()
    }

    @Composable
    fun showPlayerAvatarPopup(params: AvatarColumnParams) {
        // The branch comes from the state value read at composition time.
        when (val popupState = presentUsersManager.uiStateFlow.value) {
            is UIResultState.Loading -> {
                // Dismissing the loading dialog cancels the pending load.
                Dialog(
                    onDismissRequest = {
                        presentUsersManager.cancelCurrentLoad()
                    },
                    properties = DialogProperties()
                ) {
                    PlayerAvatarPopupLoading(modifier = Modifier.width(params.playerWidth))
                }
            }
            is UIResultState.Error -> {
                logger.logEventMessage("contest_avatar_popup", "onError", OkLogLevel.INFO)
                // Snackbar messages are first adjusted by the host; any other render option is
                // passed on unchanged.
                val renderOption =
                    if (popupState.renderOption is ErrorRenderOption.SnackbarMessage) {
                        host.adjustSnackbarMessage(popupState.renderOption)
                    } else popupState.renderOption
                host.renderErrorOption(
                    RenderOptionParams(
                        renderOption = renderOption
                    )
                )
            }
            is UIResultState.Success -> {
                // A Success state that holds a null value draws nothing.
                if (popupState.value != null) {
                    logger.logEventMessage("contest_avatar_popup", "onSuccess", OkLogLevel.INFO)
                    Dialog(
                        onDismissRequest = {
                            presentUsersManager.cancelCurrentLoad()
                        },
                        properties = DialogProperties()
                    ) {
                        // The block action cancels the load and then opens the mute popup, passing
                        // true when the user is not muted now. The card height is 0.82 of the
                        // player width, so a 100dp width gives an 82dp height.
                        PlayerAvatarPopupContent(
                            modifier = Modifier.wrapContentSize(),
                            dismissRequest = {
                                presentUsersManager.cancelCurrentLoad()
                            },
                            block = { avatarPopupModel ->
                                presentUsersManager.cancelCurrentLoad()
                                userBlockManager.showMutePlayerPopup(
                                    MutePlayerPopupModel(
                                        avatarPopupModel.username, !userBlockManager.isUserMuted(
                                            avatarPopupModel.username
                                        )
                                    )
                                )
                            },
                            width = params.playerWidth.value,
                            height = params.playerWidth.value * 0.82F,
                            model = popupState.value!!,
                            isHost = false
                        )
                    }
                }
            }
        }
    }

    fun initializeView() {
        // The pixel margin from the constructor is converted to dp and added to the avatars_bg_top
        // dimension, which is also converted from pixels to dp.
        val marginTop = marginTop.toDp() +
                context.resources.getDimensionPixelSize(R.dimen.avatars_bg_top).toDp()
        val marginBottom = marginBottom.toDp() +
                context.resources.getDimensionPixelSize(R.dimen.avatars_bg_bottom).toDp()
        setContent {
            TriviaTheme {
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    val widthContainer = maxWidth
                    // Recomputed only when maxWidth changes. Both margins are taken off the width:
                    // a 400dp container with 20dp top and 30dp bottom margins gives 350dp for the
                    // column sizes.
                    val avatarsColumnParams = remember(maxWidth) {
                        createAvatarColumnParams(widthContainer - marginTop.dp - marginBottom.dp)
                    }
                    showPlayerAvatarPopup(avatarsColumnParams)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after super, so the content is rebuilt and passed to setContent on every attach.
        initializeView()
    }

    fun setContent(content: @Composable () -> Unit) {
        // Must be set before createComposition so that later attaches also report that content
        // exists.
        contentSet = true
        contentHolder.value = content
        // When the view is not yet attached, composition is left to the next attach.
        if (isAttachedToWindow) {
            createComposition()
        }
    }
}
