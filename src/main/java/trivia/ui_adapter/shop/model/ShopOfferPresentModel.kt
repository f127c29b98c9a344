/*
 * Mirrors ShopOfferModel field for field and in the same order, except that wildcardText and
 * offerCountText hold plain String values instead of StringResource.
 */
package trivia.ui_adapter.shop.model

data class ShopOfferPresentModel(
    val id: String,
    val image: String,
    val name: String,
    val url: String,
    val description: String,
    val extraHealthCount: Long,
    val doubleAnswerCount: Long,
    val eliminateChoiceCount: Long,
    val wildcardText: String,
    val remainingOffer: Long,
    val totalOffer: Long,
    val offerCountText: String,
    val isLastElement: Boolean
)
