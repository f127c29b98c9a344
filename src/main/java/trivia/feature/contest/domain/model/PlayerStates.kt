/*
 * Playing and Unanswered count as active, and NotPlaying and Eliminated count as inactive.
 */
package trivia.feature.contest.domain.model

fun PlayerContestState.isPlayingOrUnanswered() =
	this != PlayerContestState.NotPlaying && this != PlayerContestState.Eliminated


fun PlayerContestState.isNotPlayingOrEliminated() = !isPlayingOrUnanswered()
