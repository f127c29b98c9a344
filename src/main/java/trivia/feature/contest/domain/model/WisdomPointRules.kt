/*
 * Immutable data class grouping three integer wisdom-point amounts, compared by value.
 */
package trivia.feature.contest.domain.model

data class WisdomPointRules(
    val joiningContestWisdomPoint: Int,
    val correctAnswerWisdomPoint: Int,
    val winningContestWisdomPoint: Int
)
