package trivia.library.core.app_session.model

data class WisdomPointModel(
    val wisdomPoint: Long,
    val level: Int,
    val league: Int,
    val levelMinMaxPoint: Pair<Long, Long>,
    val leagueLevelMap: Map<Int, Int>
) {
    companion object {
        /**
         * Starting state: zero points, level and league 1, a zero range and an empty league map.
         */
        fun createDefault() = WisdomPointModel(
            wisdomPoint = 0L,
            level = 1,
            league = 1,
            levelMinMaxPoint = Pair(0L, 0L),
            leagueLevelMap = emptyMap()
        )
    }
}
