/*
 * Picks a random result message from numbered string resources, choosing the pool by the player's
 * win state; the resource is found by name at run time.
 */
package trivia.flow.contest

import android.content.Context
import kotlin.random.Random
import trivia.feature.contest.domain.model.PlayerWinState

/**
 * Gets a random text for the given win state.
 *
 * @return the string of the given type
 */
fun Context.getWinStateText(type: PlayerWinState): String {
    return when (type) {
        is PlayerWinState.None -> {
            // The upper bound of nextInt is exclusive, so this yields 1 to 15; for example, 7
            // gives random_contest_eliminated_7.
            val number = Random.nextInt(
                1,
                15 + 1
            )
            // getIdentifier returns 0 when no string has that name, and getString(0) then throws.
            val resourceId = resources.getIdentifier(
                "random_contest_eliminated_$number",
                "string",
                packageName
            )

            getString(resourceId)
        }

        is PlayerWinState.CheckpointWinner -> {
            val number = Random.nextInt(
                1,
                13 + 1
            )
            val resourceId = resources.getIdentifier(
                "random_contest_finished_$number",
                "string",
                packageName
            )

            getString(resourceId)
        }

        is PlayerWinState.FixedChampion,
        is PlayerWinState.NonFixedChampion -> {
            // Both champion states share one pool of 17 winner messages.
            val number = Random.nextInt(
                1,
                17 + 1
            )
            val resourceId = resources.getIdentifier(
                "random_contest_winner_$number",
                "string",
                packageName
            )

            getString(resourceId)
        }
    }
}
