package trivia.feature.home.domain.model

import trivia.library.core.app_session.model.SessionAvatarPrefixes
import trivia.library.core.app_session.model.Wildcards

/**
 * Each prefix is returned ending in "/", e.g. "a/b" becomes "a/b/" while "a/b/" stays as is.
 */
fun AvatarPrefixes.toSessionAvatarPrefixes(): SessionAvatarPrefixes {
    return SessionAvatarPrefixes(
        if (this.large.endsWith("/")) {
            this.large
        } else {
            "${this.large}/"
        },
        if (this.medium.endsWith("/")) {
            this.medium
        } else {
            "${this.medium}/"
        },
        if (this.small.endsWith("/")) {
            this.small
        } else {
            "${this.small}/"
        },
        // A blank temp prefix is kept as is instead of becoming "/"
        if (this.temp.endsWith("/") || this.temp.isBlank()) {
            this.temp
        } else {
            "${this.temp}/"
        }
    ) 
}

/**
 * Arguments are positional, so their order must match the Wildcards constructor parameters.
 */
fun HomeDataModel.HomeProfileModel.ProfileWildcards.toWildcards(): Wildcards {
    return Wildcards(
        this.choiceElimination,
        this.diamond,
        this.extraHealth,
        this.multipleChoice,
        this.ticket
    )
}
