/*
 * Shows the info popup with the text about unconfirmed transaction cards when invoked as a
 * no-argument callback.
 */
package trivia.flow.earning

import trivia.library.localization.R

internal class ReviewCardInfoAction(private val screen: EarningsScreen) : () -> Unit {

    override fun invoke() {
        screen.informPopup.show(
            content = screen.getString(R.string.info_unconfirmed_tx_card)
        )
    }
}
