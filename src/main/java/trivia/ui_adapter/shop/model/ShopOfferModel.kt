/*
 * Carries one shop offer's fields for display, such as its reward counts and offer totals, with
 * wildcardText and offerCountText held as StringResource values rather than plain strings.
 */
package trivia.ui_adapter.shop.model

import trivia.library.core.StringResource

data class ShopOfferModel(
    val id: String,
    val image: String,
    val name: String,
    val url: String,
    val description: String,
    val extraHealthCount: Long,
    val doubleAnswerCount: Long,
    val eliminateChoiceCount: Long,
    val wildcardText: StringResource,
    val remainingOffer: Long,
    val totalOffer: Long,
    val offerCountText: StringResource,
    val isLastElement: Boolean
)
