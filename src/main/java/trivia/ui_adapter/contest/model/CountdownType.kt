package trivia.ui_adapter.contest.model

/** Which countdown the autopilot backgrounds show: before the contest, or before the next question. */
enum class CountdownType {
    CONTEST_START,
    NEXT_QUESTION,
}
