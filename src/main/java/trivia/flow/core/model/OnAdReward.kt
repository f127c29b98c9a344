/*
 * Carries the FullscreenAdType with a nullable AdReward and an untyped payload that may be null.
 */
package trivia.flow.core.model

import trivia.library.ads.model.AdReward
import trivia.library.ads.model.FullscreenAdType

internal data class OnAdReward(
    val adType: FullscreenAdType,
    val reward: AdReward?,
    val payload: Any?,
)
