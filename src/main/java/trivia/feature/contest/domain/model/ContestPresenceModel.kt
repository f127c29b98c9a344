/*
 * Pairs two string lists, one of online entries and one of in-game entries.
 */
package trivia.feature.contest.domain.model

data class ContestPresenceModel(
	val online: List<String>,
	val inGame: List<String>
)
