/*
 * Callback that asks the held home screen to hide its sticky offer.
 */
package trivia.flow.home

class HomeScreenViewCreatedHideStickyOffer(
    private val screen: HomeScreen
) : (() -> Unit) {

    override fun invoke() {
        screen.hideStickyOffer()
    }
}
