/*
 * Handles an auto-popup choice by clearing the screen's overlays, then posting the target id and
 * action on the event bus.
 */
package trivia.flow.schedule_list

import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.flow.core.model.HandleAutoPopupAction
import trivia.library.core.RxBus

class AutoPopupPublishAction(private val screen: ScheduleListScreen) : (AutoPopupTarget, String?) -> Unit {
    override fun invoke(target: AutoPopupTarget, action: String?) {
        screen.hideOverlays()
        RxBus.post(HandleAutoPopupAction(target.id, action, 350))
    }
}
