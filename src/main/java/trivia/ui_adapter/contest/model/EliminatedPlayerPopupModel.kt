/*
 * Holds eliminated-player popup content: texts, image resource and entrance requirement, with
 * optional button text, image URL and click URL.
 */
package trivia.ui_adapter.contest.model

import trivia.feature.schedules.domain.model.EntranceRequirement

data class EliminatedPlayerPopupModel(
    val mainText: String,
    val subtitle: String,
    val buttonText: String?,
    val imageUrl: String?,
    val imageRes: Int,
    val clickUrl: String?,
    val entranceRequirement: EntranceRequirement,
)
