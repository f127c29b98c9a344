package trivia.flow.contest

/**
 * The contest's status texts that the remote texts may replace: [text] is the key they are
 * looked up by, the bundled string of the same name is the default.
 */
enum class ContestText(val text: String) {
    Welcome("ap_welcome"),
    QuestionCountdown("ap_question_countdown"),
    CollectingAnswers("ap_collecting_answers"),
    CalculatingWildcards("ap_calculating_wildcards"),
    CalculatingWinners("ap_calculating_winners"),
    ContestEnd("ap_contest_end");

    fun key(): String = text
}
