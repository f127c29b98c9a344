/*
 * Callback that opens the shop redeem screen in the earning container of the held home screen.
 */
package trivia.flow.home

class HomeScreenLazySpecialPackageRedeem(
    private val screen: HomeScreen
) : (() -> Unit) {

    override fun invoke() {
        screen.openScreen(
            "shop_redeem_screen",
            "earning_container"
        )
    }
}
