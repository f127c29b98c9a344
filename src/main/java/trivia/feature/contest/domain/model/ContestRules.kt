/*
 * Per-contest allowance counts starting at zero, a double-reward flag and a nullable list of
 * checkpoint awards.
 */
package trivia.feature.contest.domain.model

data class ContestRules(
	val extraHealthAllowed: Int, // 0, 1, 2, ...
	val multipleChoiceAllowed: Int, // 0, 1, 2, ...
	val choiceEliminationAllowed: Int, // 0, 1, 2, ...
	val doubleRewardEnable: Boolean,
	val extraAwardCheckpoints: List<SharedAward>?
)
