/*
 * Wisdom leaderboard row whose userName, point and rank getters just return u, p and l.
 */
package trivia.feature.leaderboard.domain.model

data class WisdomLBoardProfile(
    val u: String, // user name
    val p: Long, // point
    val l: Int
) {
    val userName: String get() = u
    val point: Long get() = p
    val rank: Int get() = l
}
