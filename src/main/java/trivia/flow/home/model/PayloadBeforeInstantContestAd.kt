/*
 * Bundles a replay flag, an entrance requirement and an optional instant contest key into one
 * immutable value.
 */
package trivia.flow.home.model

import trivia.feature.schedules.domain.model.EntranceRequirement

data class PayloadBeforeInstantContestAd(
    val playAgain: Boolean,
    val entranceRequirement: EntranceRequirement,
    val instantContestKey: String?
)
