/*
 * Tracks the review entrance event, hides the balance card, then navigates to the unconfirmed
 * balance screen inside the earning container.
 */
package trivia.flow.earning

internal class ReviewCardEntranceAction(private val screen: EarningsScreen) : () -> Unit {

    override fun invoke() {
        screen.tracker.trackEventTechnical("balance_review_entrance")
        screen.balanceViewModel.setCardVisible(false)
        screen.navigateTo("unconfirmed_balance_screen", "earning_container")
    }
}
