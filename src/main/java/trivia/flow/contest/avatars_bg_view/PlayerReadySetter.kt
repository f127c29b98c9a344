/*
 * Stores a player's ready flag by id in a snapshot map, replacing any earlier value, so Compose
 * readers recompose.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.snapshots.SnapshotStateMap

private class PlayerReadySetter(
    private val readyStates: SnapshotStateMap<String, Boolean>
) : (String, Boolean, Long) -> Unit {
    override fun invoke(id: String, isReady: Boolean, time: Long) {
        readyStates[id] = isReady
    }
}
