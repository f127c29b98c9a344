/*
 * Callback that passes a nullable timestamp to the screen's contestDateHour and returns its pair
 * unchanged.
 */
package trivia.flow.home

class HomeScreenStartContestDateHour(
    private val screen: HomeScreen
) : ((Long?) -> Pair<*, *>) {

    override fun invoke(timestamp: Long?): Pair<*, *> {
        return screen.contestDateHour(timestamp)
    }
}
