/*
 * Holds the display data for a package that grants several reward kinds, with its price and
 * currency already resolved and every reward count non-null.
 */
package trivia.ui_adapter.purchase_packages.model

import java.math.BigDecimal
import trivia.feature.purchase_packages.domain.model.PurchasePackagePrecondition
import trivia.feature.purchase_packages.domain.model.PurchasePackageType

/**
 * toMultiPackageUIModel copies discount, oldPrice, expireTime and precondition from the domain
 * package unchanged, so they keep whatever null the domain held.
 */
data class MultiPackageUIModel(
    val title: String,
    val packageId: String,
    val packageType: PurchasePackageType,
    val price: BigDecimal,
    val currency: String,
    val discount: Int?,
    val oldPrice: BigDecimal?,

    val extraHealthCount: Long,
    val doubleAnswerCount: Long,
    val passCount: Long,
    val vipTicketCount: Long,
    val diamondCount: Long,
    val coinCount: Long,

    val expireTime: Long?,
    val precondition: PurchasePackagePrecondition?
)
