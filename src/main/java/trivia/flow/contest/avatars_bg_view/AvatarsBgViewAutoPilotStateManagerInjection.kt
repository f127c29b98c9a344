/*
 * Gives AvatarsBgView its auto-pilot state manager, resolved from its scope on every read.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.feature.contest.domain.AutoPilotStateManager

internal val AvatarsBgView.autoPilotStateManager: AutoPilotStateManager
    get() = scope.get()
