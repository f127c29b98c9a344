/*
 * Callback that calls trackScreen on the held home screen each time it is invoked.
 */
package trivia.flow.home

class HomeScreenLazySpecialPackageTrackScreen(
    private val screen: HomeScreen
) : (() -> Unit) {

    override fun invoke() {
        screen.trackScreen()
    }
}
