/*
 * Callback that opens the earnings screen in the earning container of the held home screen.
 */
package trivia.flow.home

class HomeScreenLazyNotEnoughReqPopupEarnings(
    private val screen: HomeScreen
) : (() -> Unit) {

    override fun invoke() {
        screen.openScreen(
            "earnings_screen",
            "earning_container"
        )
    }
}
