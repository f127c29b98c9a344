/*
 * Hands the avatar list to toPairs and returns its list of pairs unchanged.
 */
package trivia.ui_feature.contest.player_avatars

import avatar.PlayerAvatar

import pairing.toPairs

private suspend fun PlayerPairingCoroutine(
    list: List<PlayerAvatar>,
): List<Pair<PlayerAvatar, PlayerAvatar>> =
    toPairs(list)
