package trivia.feature.local_contest_backend

/**
 * The steps of the local contest server's loop, in the order ContestServerOrchestrator runs them.
 */
enum class ContestServerAction {
    START,
    COUNTDOWN_START,
    SHOW_QUESTION_COUTNDOWN,
    SHOW_QUESTION,
    WAITING_ANSWERS,
    SHOW_CORRECT_ANSWER,
    QUESTION_ANSWERED,
    DISTRIBUTE_USER_AWARDS,
    CLOSE,
    EMPTY,
}
