/*
 * Coin leaderboard row whose userName and earning getters just return u and e.
 */
package trivia.feature.leaderboard.domain.model

import java.math.BigDecimal

data class CoinLBoardProfile(
    val u: String, // user name
    val e: BigDecimal // earning
) {
    val userName: String get() = u
    val earning: BigDecimal get() = e
}
