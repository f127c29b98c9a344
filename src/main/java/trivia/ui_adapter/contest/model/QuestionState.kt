package trivia.ui_adapter.contest.model

/** How a single-player question card looks: not reached, being asked, answered right or wrong. */
enum class QuestionState {
    Default,
    Current,
    Correct,
    Incorrect,
}
