package trivia.feature.shop.domain

/** Counts one more showing of the expanded wildcard legend. */
class IncreaseWcDescriptionShowCount(private val shopRepository: ShopRepository) {
    operator fun invoke() = shopRepository.increaseWcDescriptionShowCount()
}
