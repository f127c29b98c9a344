/*
 * UI form of an info entry. Only content is always non-null, and rewardedAdEnabled is null for
 * image-only and text-only types.
 */
package trivia.ui_adapter.home.model

import trivia.feature.home.domain.model.InfoClickTarget
import trivia.feature.home.domain.model.InfoItemType

data class InfoUiItem(
    val type: InfoItemType,
    val instantContestKey: String?,
    val clickTarget: InfoClickTarget?,
    val clickTargetText: String?,
    val content: String,
    val rewardedAdEnabled: Boolean?,
)
