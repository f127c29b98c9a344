/*
 * Pairs a daily spin title with a required nested Wildcards record.
 */
package trivia.feature.balance_activity.domain.model

data class DailySpinInfo(
    val title: String,
    val wildcards: Wildcards,
) {
    /**
     * Unlike the core-session Wildcards, this nested type holds five counts, each of which may be
     * null.
     */
    data class Wildcards(
        val extraHealth: Long?,
        val multipleChoice: Long?,
        val choiceElimination: Long?,
        val ticket: Long?,
        val diamond: Long?,
    )
}
