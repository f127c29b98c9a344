/*
 * Holds composable lambdas for the player avatar. lambda1 and lambda2 point at values defined
 * elsewhere. lambda3 builds a 156 dp PlayerAvatar from a filled-in PlayerAvatarModel, and keeps
 * its checked flags in a remembered state map that the avatar reads and writes through callbacks.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerTransientModel
import trivia.ui_adapter.contest.model.WinnerAvatarModel

public object ComposableSingletonsPlayerAvatarKt {
  public val lambda1: @Composable() () -> Unit = playerAvatarLambda1

  public val lambda2: @Composable() () -> Unit = playerAvatarLambda2

  public val lambda3: @Composable() () -> Unit = @Composable {
    val size : Dp = 156.dp
    // Icon and cancel-icon sizes scale from the avatar size: 156 × 0.57 ≈ 88.9 dp, then 88.9 ×
    // 0.58 ≈ 51.6 dp.
    val iconSize : Dp = (size * 0.57f)
    val cancelIconParams = createCancelIconParams(iconSize * 0.58f)
    // remember keeps the map across recompositions, and writes to a SnapshotStateMap recompose
    // whatever reads it.
    val checkedStates: SnapshotStateMap<String, Boolean> = remember { mutableStateMapOf() }
    // Ids never set read as false. The setter ignores its third argument, and the final callback
    // does nothing.
    PlayerAvatar(
      size,
      iconSize,
      PlayerAvatarModel(
        "Fan BingBing",
        "https://i.guim.co.uk/img/media/721058218ff40de6cc3b7af744731a0af94ffd6e/0_129_2399_1439/master/2399.jpg?width=1200&height=1200&quality=85&auto=format&fit=crop&s=5b028af84f3e760ee6d564f866d1db62",
        "US",
        R.drawable.coin_colorful,
        false,
        -1L,
        12_300L,
        -1,
        -1,
        R.drawable.wp_level_1,
        PlayerTransientModel.empty(),
        WinnerAvatarModel(1, "Rank 12\ue800")
      ),
      cancelIconParams,
      { id -> checkedStates[id] ?: false },
      { key, checked, _ -> checkedStates[key] = checked },
      {},
    )
  }
}
