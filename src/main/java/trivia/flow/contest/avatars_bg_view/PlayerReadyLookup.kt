/*
 * Reads a player's ready flag by id, treating ids absent from the map as not ready.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.runtime.snapshots.SnapshotStateMap

private class PlayerReadyLookup(
    private val readyStates: SnapshotStateMap<String, Boolean>
) : (String) -> Boolean {
    override fun invoke(id: String) = readyStates[id] ?: false
}
