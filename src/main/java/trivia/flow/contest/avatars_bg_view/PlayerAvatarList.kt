/*
 * Shows the avatar pairs from the view's event manager as a horizontal lazy row of
 * PlayerAvatarColumn items, sized from the available width. A map kept across recompositions
 * records which ids have been positioned; columns read it through getPlayed and write it through
 * setPlayed, either at once or after a delay. Clicking an avatar publishes a Success state to
 * presentUsersManager.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.ui_adapter.contest.model.PlayerAvatarPair
import trivia.ui_adapter.contest.model.fromPlayerAvatar
import trivia.ui_adapter.core.result_wrapper.UIResultState

@Composable
internal fun BoxWithConstraintsScope.renderColumns(view: AvatarsBgView) {
    // Recomputed only when maxWidth changes, so column sizes follow the container width.
    val columnParams = remember(maxWidth) { createAvatarColumnParams(maxWidth) }
    // The cancel icon is 58% of the avatar size, so an avatarSize of 50 gives 29; it is rebuilt on
    // every composition.
    val cancelSize = createCancelIconParams(columnParams.avatarSize * 0.58f)
    // A plain map rather than snapshot state, so writes do not trigger recomposition; ids never
    // written read as false through getPlayed.
    val positionedColumns = remember { mutableMapOf<String, Boolean>() }
    // Starts as an empty list, so the row shows nothing until the flow emits.
    val playerAvatars = view.playerAvatarEventManager.avatarPairsFlow().collectAsState(initial = emptyList())
    val coroutineScope = rememberCoroutineScope()

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
    ) {
        itemsIndexed(
            items = readItems(playerAvatars),
            key = AvatarKeySelector::avatarKey
        ) { index: Int, item: PlayerAvatarPair ->
            PlayerAvatarColumn(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                index = index,
                avatarParams = columnParams,
                cancelIconParams = cancelSize,
                player1 = item.player1,
                player2 = item.player2,
                getPlayed = { id -> positionedColumns[id] ?: false },
                setPlayed = { id, hasPos, layerDelayMillis ->
                    if (layerDelayMillis <= 0L) {
                        positionedColumns[id] = hasPos
                    } else {
                        coroutineScope.launch {
                            delay(layerDelayMillis)
                            positionedColumns[id] = hasPos
                        }
                    }
                },
                onClick = { playerAvatar ->
                    view.presentUsersManager
                        .setUiState(
                            UIResultState.Success(
                                playerAvatar.fromPlayerAvatar(
                                    isMe = view.nonPersSession.myProfile
                                        .userName
                                        .equals(playerAvatar.username, ignoreCase = true)
                                )
                            )
                        )
                }
            )
        }
    }
}

private fun readItems(state: State<List<PlayerAvatarPair>>): List<PlayerAvatarPair> = state.value
