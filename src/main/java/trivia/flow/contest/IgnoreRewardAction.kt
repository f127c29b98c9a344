/*
 * Accepts a fullscreen ad type, an optional reward and any success value, then discards all three
 * and returns Unit.
 */
package trivia.flow.contest

import trivia.library.ads.model.AdReward
import trivia.library.ads.model.FullscreenAdType

object IgnoreRewardAction : (FullscreenAdType, AdReward?, Any?) -> Unit {
    override fun invoke(
        type: FullscreenAdType,
        reward: AdReward?,
        onSuccess: Any?,
    ) = Unit
}
