package trivia.feature.shop.domain

/** The wildcard legend opens expanded the first time only; once shown it starts collapsed. */
class IsWcDescriptionStartCollapsed(private val shopRepository: ShopRepository) {
    suspend operator fun invoke(): Boolean = shopRepository.getWcDescriptionShowCount() > 0
}
