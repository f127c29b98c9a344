/*
 * Hides the screen's overlays, then posts an event on the bus that targets the earnings screen
 * with no action.
 */
package trivia.flow.schedule_list

import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.flow.core.model.HandleAutoPopupAction
import trivia.library.core.RxBus

class NotEnoughReqEarningsAction(private val screen: ScheduleListScreen) : () -> Unit {
    override fun invoke() {
        screen.hideOverlays()
        RxBus.post(HandleAutoPopupAction(AutoPopupTarget.EARNINGS_SCREEN.id, null, 350))
    }
}
