/*
 * Holds one spin slot's reward counts and optional URL, and derives two summary properties once at
 * construction.
 */
package trivia.ui_adapter.home.model

import androidx.compose.runtime.Stable

@Stable
data class SpinItemModel(
    val extraHealthCount: Long,
    val doubleAnswerCount: Long,
    val passCount: Long,
    val vipTicketCount: Long,
    val coinCount: Long,
    val url: String?,
    val id: Int = 0,
) {

    /**
     * True only when every non-coin count is zero or less and coins are positive, so an all-zero
     * slot gives false.
     */
    val isCoinOnly: Boolean = (
            extraHealthCount <= 0 &&
                    doubleAnswerCount <= 0 &&
                    passCount <= 0 &&
                    vipTicketCount <= 0 &&
                    coinCount > 0
            )

    /**
     * Counts how many non-coin kinds are positive, from 0 to 4; for example, extraHealthCount 2
     * and passCount 1 give 2.
     */
    val nonCoinItemCount: Int = 0 +
            (if (extraHealthCount <= 0) 0 else 1)  +
            (if (doubleAnswerCount <= 0) 0 else 1) +
            (if (passCount <= 0) 0 else 1) +
            (if (vipTicketCount <= 0) 0 else 1)

    companion object {
        fun createWithUrl(id: Int, url: String): SpinItemModel {
            return SpinItemModel(
                id = id,
                url = url,
                extraHealthCount = 0,
                doubleAnswerCount = 0,
                passCount = 0,
                vipTicketCount = 0,
                coinCount = 0,
            )
        }
    }
}
