/*
 * Stateless callback that wraps an auto popup target's id and the optional event code in a
 * HandleAutoPopupAction and posts it on RxBus.
 */
package trivia.flow.home

import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.flow.core.model.HandleAutoPopupAction
import trivia.library.core.RxBus

object HomeScreenLazyAutoPopupDispatch : (AutoPopupTarget, String?) -> Unit {
    override fun invoke(target: AutoPopupTarget, eventCode: String?) {
        RxBus.post(HandleAutoPopupAction(target.id, eventCode))
    }
}
