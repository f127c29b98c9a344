/*
 * Turns each avatar pair into a PlayerAvatarPair, keeping input order, with a composite key built
 * from both usernames and made distinct when a key repeats.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerAvatarPair

internal fun List<Pair<PlayerAvatarModel, PlayerAvatarModel?>>.uniquePairs(): List<PlayerAvatarPair> {
    val existingKeys = mutableSetOf<String>()
    val pairs = mutableListOf<PlayerAvatarPair>()

    repeat(size) { index ->
        val element = this[index]
        val playerLeft = element.first
        val playerRight = element.second
        // A null right player becomes the text "null", so a lone player gives "ann.|.null".
        val combinedUsernames = playerLeft.username + ".|." + playerRight?.username
        // A repeated key gets the pair's index appended so every key stays unique
        val key = if (combinedUsernames in existingKeys) {
            // For the pairs [(a,b), (a,b)] the keys are "a.|.b" and "a.|.b-#^%-1".
            combinedUsernames.plus("-#^%-") + index
        } else {
            combinedUsernames
        }.also { existingKeys.add(it) }

        val pair = PlayerAvatarPair(
            player1 = playerLeft,
            player2 = playerRight,
            compositeKey = key
        )
        pairs.add(pair)
    }

    return pairs
}
