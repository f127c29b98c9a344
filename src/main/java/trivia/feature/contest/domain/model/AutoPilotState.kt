package trivia.feature.contest.domain.model

/**
 * Domain model for AutoPilot State Machine states.
 * These states represent the current phase of the contest flow.
 */
sealed class AutoPilotState {
    /**
     * Initial state when contest starts
     */
    object Welcome : AutoPilotState()
    /**
     * These phases carry no data; only Countdown and WaitingForQuestion hold an expiry timestamp.
     */
    object ShowingQuestionCard : AutoPilotState()
    object ShowingWinnerList : AutoPilotState()
    object DeclaringWinners : AutoPilotState()
    /**
     * Question countdown is active
     * @param localExpireDate timestamp when countdown expires
     */
    data class Countdown(val localExpireDate: Long) : AutoPilotState()

    /**
     * Collecting player answers
     */
    object CollectingAnswers : AutoPilotState()

    /**
     * Calculating wildcards
     */
    object CalculatingWildcards : AutoPilotState()

    /**
     * Showing answer card with result
     */
    object ShowingAnswerCard : AutoPilotState()

    /**
     * Waiting for the next question
     * @param localExpireDate timestamp when waiting should complete
     */
    data class WaitingForQuestion(val localExpireDate: Long) : AutoPilotState()

    /**
     * Contest has ended
     */
    object End : AutoPilotState()
}
