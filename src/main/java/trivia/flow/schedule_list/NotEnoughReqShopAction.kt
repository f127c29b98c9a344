/*
 * Hides the screen's overlays first, then posts a bus event aimed at the shop screen target,
 * carrying no action.
 */
package trivia.flow.schedule_list

import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.flow.core.model.HandleAutoPopupAction
import trivia.library.core.RxBus

class NotEnoughReqShopAction(private val screen: ScheduleListScreen) : () -> Unit {
    override fun invoke() {
        screen.hideOverlays()
        RxBus.post(HandleAutoPopupAction(AutoPopupTarget.SHOP_SCREEN.id, null, 350))
    }
}
