package trivia.feature.home.domain

import trivia.feature.home.domain.model.InfoItem

/** The hints and facts of the home info bar. */
class GetInfoBarItems(
    private val repository: HomeRepository
) {
    fun execute(): List<InfoItem> = repository.getInfoBarItems()
}
