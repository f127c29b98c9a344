/*
 * Gives AvatarsBgView its auto-pilot event manager, resolved from its scope on every read.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager

internal val AvatarsBgView.autoPilotEventManager: AutoPilotEventManager
    get() = scope.get()
