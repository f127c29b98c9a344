/*
 * Holds a wisdom-point snapshot: points, level, league, a checkpoint pair whose second value may
 * be null, and a league table.
 */
package trivia.library.core.app_session.model

data class WisdomPointModel(
    val wp: Long,
    val level: Int,
    val league: Int,
    val checkpoints: Pair<Long, Long?>,
    val leagueTable: Map<Int, Int>
) {
    companion object {
        fun createDefault() = WisdomPointModel(
            wp = 0L,
            level = 1,
            league = 1,
            checkpoints = Pair(0L, 0L),
            leagueTable = emptyMap()
        )

        /**
         * Returns the same defaults as createDefault().
         */
        fun empty() = createDefault()
    }
}
