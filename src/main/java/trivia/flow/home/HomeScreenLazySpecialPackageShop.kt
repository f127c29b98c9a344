/*
 * Callback that opens the shop screen in the home container of the held home screen.
 */
package trivia.flow.home

class HomeScreenLazySpecialPackageShop(
    private val screen: HomeScreen
) : (() -> Unit) {

    override fun invoke() {
        screen.openScreen(
            "shop_screen",
            "home_container"
        )
    }
}
