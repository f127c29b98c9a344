/*
 * Maps a contest presence snapshot into UI profile lists, with one entry per username in the
 * online and in-game lists, using caller-supplied lambdas for the avatar URL and the self check.
 */
package trivia.ui_adapter.contest.model

import trivia.feature.contest.domain.model.ContestPresenceModel

fun ContestPresenceModel.toPresenceProfilesModel(
    isMe: (String) -> Boolean,
    urlGenerator: (String) -> String
) : PresenceProfilesModel {
    return PresenceProfilesModel(
        online = if (this.online.isEmpty()) emptyList() else this.online.map { PresentProfileModel(it, urlGenerator(it), isMe(it)) },
        inGame = if (this.inGame.isEmpty()) emptyList() else this.inGame.map { PresentProfileModel(it, urlGenerator(it), isMe(it)) }
    )
}
