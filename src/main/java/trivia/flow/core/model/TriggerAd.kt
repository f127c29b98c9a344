/*
 * Bundles two flags, an AdLocation, a nullable instantContestKey and a rewardedPayload that
 * defaults to null.
 */
package trivia.flow.core.model

import trivia.library.ads.model.AdLocation

internal data class TriggerAd(
    val load: Boolean,
    val adLocation: AdLocation,
    val instantContestKey: String?,
    val triggeredByUser: Boolean,
    val rewardedPayload: Any? = null,
)
