/*
 * Gives AvatarsBgView the non-persistent contest session, resolved from its scope on every read.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.feature.contest.domain.session.NonPersistentContestSession

internal val AvatarsBgView.nonPersistentContestSession: NonPersistentContestSession
    get() = scope.get()
