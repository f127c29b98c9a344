package trivia.flow.shops.app_shop.free_offers

/** Free-offer rows: the last one has its own bottom view. The ordinal is the adapter's view type. */
enum class ShopOfferViewType {
    MIDDLE,
    LAST,
}
