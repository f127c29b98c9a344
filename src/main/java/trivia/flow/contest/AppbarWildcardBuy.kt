/*
 * Calls the host's showWildcardBuyPopup, passing the given enabled flag through unchanged.
 */
package trivia.flow.contest

class AppbarWildcardBuy(
    private val host: ContestScreenHost
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        host.showWildcardBuyPopup(enabled)
    }
}
