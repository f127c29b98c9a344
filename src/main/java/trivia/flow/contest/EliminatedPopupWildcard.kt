/*
 * Calls the host's showWildcardBuyPopup, always passing true as the enabled flag.
 */
package trivia.flow.contest

class EliminatedPopupWildcard(
    private val host: ContestScreenHost
) : () -> Unit {
    override fun invoke() {
        host.showWildcardBuyPopup(true)
    }
}
