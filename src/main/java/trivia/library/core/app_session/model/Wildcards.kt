package trivia.library.core.app_session.model

/**
 * Wildcard counts by kind
 */
data class Wildcards(
    val extraHealth: Long,
    val multipleChoice: Long,
    val choiceElimination: Long,
    val ticket: Long,
    val diamond: Long,
)
