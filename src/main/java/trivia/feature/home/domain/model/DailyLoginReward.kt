/*
 * Holds the nullable count of each reward kind from a daily login, with coins as BigDecimal.
 */
package trivia.feature.home.domain.model

data class DailyLoginReward(
    val extraHealthCount: Long?,
    val doubleAnswerCount: Long?,
    val passCount: Long?,
    val vipTicketCount: Long?,
    val coinCount: java.math.BigDecimal?
) {
    /**
     * True only when every item count is null or at most zero and coins are above zero; all counts
     * null with coinCount 5 gives true, passCount 1 gives false.
     */
    val isCoinOnly: Boolean
        get() = (extraHealthCount == null || extraHealthCount <= 0) &&
                (doubleAnswerCount == null || doubleAnswerCount <= 0) &&
                (passCount == null || passCount <= 0) &&
                (vipTicketCount == null || vipTicketCount <= 0) &&
                (coinCount != null && coinCount > java.math.BigDecimal.ZERO)
}
