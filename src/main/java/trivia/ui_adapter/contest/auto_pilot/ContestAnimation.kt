package trivia.ui_adapter.contest.auto_pilot

/** The autopilot background animations, one per AutoPilotState. */
enum class ContestAnimation {
    Welcome,
    Countdown,
    WaitingForQuestion,
    ShowingQuestionCard,
    ShowingAnswerCard,
    CollectingAnswers,
    CalculatingWildcards,
    DeclaringWinners,
    ShowingWinnerList,
    End,
}
