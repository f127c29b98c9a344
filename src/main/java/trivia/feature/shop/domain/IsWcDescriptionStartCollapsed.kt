package trivia.feature.shop.domain

/**
 * The wildcard legend opens expanded the first time only; once shown it starts collapsed. The shop
 * counts each visit when it resumes, before its packages (and the legend) are shown, so the first
 * visit reads 1.
 */
class IsWcDescriptionStartCollapsed(private val shopRepository: ShopRepository) {
    suspend operator fun invoke(): Boolean = shopRepository.getWcDescriptionShowCount() > 1
}
