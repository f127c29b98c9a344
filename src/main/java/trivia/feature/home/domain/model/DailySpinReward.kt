/*
 * Holds the nullable count of each reward kind from a daily spin, with coins as BigDecimal.
 */
package trivia.feature.home.domain.model

data class DailySpinReward(
    val extraHealthCount: Long?,
    val doubleAnswerCount: Long?,
    val passCount: Long?,
    val vipTicketCount: Long?,
    val coinCount: java.math.BigDecimal?
) {
    /**
     * True only when no item count is above zero, null counting as none, and coinCount is non-null
     * and positive; coinCount 0 with every other count null gives false.
     */
    val isCoinOnly: Boolean
        get() = (extraHealthCount == null || extraHealthCount <= 0) &&
                (doubleAnswerCount == null || doubleAnswerCount <= 0) &&
                (passCount == null || passCount <= 0) &&
                (vipTicketCount == null || vipTicketCount <= 0) &&
                (coinCount != null && coinCount > java.math.BigDecimal.ZERO)
}
