package trivia.feature.contest.domain.model

/**
 * Represents the player's answer state
 */
sealed class AnswerState {
    /**
     * These states are single instances; only NotPlaying carries data, whether the player was
     * eliminated.
     */
    object Correct : AnswerState()
    object Incorrect : AnswerState()
    object Unanswered : AnswerState()
    /**
     * Player isn't participating in the current contest
     * @param isEliminated Whether the player was eliminated
     */
    data class NotPlaying(val isEliminated: Boolean) : AnswerState()
}
