package trivia.library.core.app_session.model

import kotlinx.coroutines.flow.Flow

/**
 * Configuration for wisdom points.
 */
interface WisdomPointConfig {

    /**
     * The stored wisdom point model.
     */
    fun getWisdomPointModel(): WisdomPointModel
    fun setWisdomPointModel(wisdomPointModel: WisdomPointModel)

    /**
     * Returns a flow related to the wisdom point configuration.
     */
    val flow: Flow<WisdomPointModel>

    /**
     * Retrieves the icon drawable of a specific league.
     *
     * @param league The league whose icon is requested.
     * @return The drawable resource id of the given league's icon.
     */
    fun getPointsForLeague(league: Int): Int

    /**
     * Retrieves the current wisdom point model.
     */
    fun getCurrentWisdomPointModel(): WisdomPointModel

    /**
     * Refreshes the wisdom point configuration.
     */
    fun refresh()

    /**
     * Resets the wisdom point configuration.
     */
    fun reset()

    /**
     * Determines the league corresponding to a given level.
     *
     * @param level The level for which the corresponding league needs to be determined.
     * @param leagueLevelMap Optional mapping used to resolve the league.
     */
    suspend fun getLeagueFromLevel(
        level: Int,
        leagueLevelMap: Map<Int, Int>? = null
    ): Int
}
