package trivia.feature.contest.domain.model

/**
 * Domain model for AutoPilot State Machine events.
 */
sealed class AutoPilotEvent {
    /**
     * Contest has started
     */
    object OnContestStart : AutoPilotEvent()

    /**
     * Question countdown timer started/updated
     * @param localExpireDate timestamp when countdown expires
     */
    data class OnCountdown(val localExpireDate: Long) : AutoPilotEvent()

    /**
     * Question should be displayed
     */
    object OnShowQuestion : AutoPilotEvent()

    /**
     * Question should be hidden
     */
    object OnHideQuestion : AutoPilotEvent()

    /**
     * Answer should be displayed
     */
    object OnShowAnswer : AutoPilotEvent()

    /**
     * Answer should be hidden and next question queued
     * @param nextQuestionOrder the order of the next question to show
     */
    data class OnHideAnswer(val nextQuestionOrder: Int) : AutoPilotEvent()

    /**
     * Next question countdown timer started/updated
     * @param localExpireDate timestamp when countdown expires
     */
    data class OnNextQCountdown(val localExpireDate: Long) : AutoPilotEvent()

    /**
     * Winners list should be displayed; like the other objects it carries no data.
     */
    object OnShowWinners : AutoPilotEvent()


    /**
     * Winners list should be hidden.
     */
    object OnHideWinners : AutoPilotEvent()


    /**
     * Winners are being calculated; no timestamp or payload comes with this event.
     */
    object OnCalculatingWinners: AutoPilotEvent()
}
