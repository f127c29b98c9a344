package trivia.flow.contest.option_view

/** How a question card shows one option once the answer is revealed. */
enum class ContestOptionState {
    IDLE,
    CORRECT,
    INCORRECT
}
