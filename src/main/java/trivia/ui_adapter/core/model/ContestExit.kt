/*
 * Immutable record of how a contest ended, including tutorial flags, replay request and optional
 * join-contest error details.
 */
package trivia.ui_adapter.core.model

data class ContestExit(
    val wonAward: Boolean,
    val isTutorialContest: Boolean,
    val isPlayNowTutorialContest: Boolean,
    val scheduleType: Int,
    val instantContestKey: String?,
    val playAgain: Boolean,
    val joinContestErrorMsg: String?,
    val joinContestErrorCode: String?
)
