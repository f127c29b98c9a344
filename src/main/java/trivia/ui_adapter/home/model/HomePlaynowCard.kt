/*
 * Home-screen card model for an instant contest that carries its image, entrance fee and
 * rewarded-ad flag. Its cardType defaults to 3.
 */
package trivia.ui_adapter.home.model

import java.math.BigDecimal
import trivia.feature.home.domain.model.HomeDataModel
import trivia.feature.schedules.domain.model.EntranceFeeType

data class HomePlaynowCard(
    val instantContestKey: String,
    val enabled: Boolean,
    val imageUrl: String,
    val type: HomeDataModel.InstantContestType,
    val infoImageUrl: String?,
    val entrance: BigDecimal,
    val entranceFeeType: EntranceFeeType,
    val rewardedAdEnabled: Boolean,
    override val cardType: Int = 3,
): HomeCard {
    /**
     * Displayability follows the enabled flag alone; the other fields play no part.
     */
    override fun isDisplayable(): Boolean = enabled
}
