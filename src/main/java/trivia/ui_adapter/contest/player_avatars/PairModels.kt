/*
 * Groups the avatar list into pairs by delegating to the library pairwise helper.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.library.core.pairwise
import trivia.ui_adapter.contest.model.PlayerAvatarModel

internal fun PlayerAvatarEventManager.pairModels(modelList: List<PlayerAvatarModel>) =
    modelList.pairwise()
