/*
 * Four singleton player states, each with a numeric ordinal and a name; fromOrdinal maps a number
 * back to its state.
 */
package trivia.feature.contest.domain.model

sealed class PlayerContestState(val ordinal: Int, val stateName: String) {
	object NotPlaying : PlayerContestState(1, "NotPlaying")
	object Playing : PlayerContestState(2, "Playing")
	object Unanswered : PlayerContestState(3, "Unanswered")
	object Eliminated : PlayerContestState(4, "Eliminated")

	companion object Factory {
		/**
		 * Any unknown ordinal, such as 0 or 5, yields NotPlaying.
		 */
		fun fromOrdinal(ordinal: Int): PlayerContestState =
			when (ordinal) {
				1 -> NotPlaying
				2 -> Playing
				3 -> Unanswered
				4 -> Eliminated
				else -> NotPlaying
			}
	}
}
