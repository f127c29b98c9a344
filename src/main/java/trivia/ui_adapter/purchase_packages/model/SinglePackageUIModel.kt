/*
 * Holds the display data for a package that grants a single wildcard kind, giving its type and
 * count in place of the multi-package model's per-reward counts.
 */
package trivia.ui_adapter.purchase_packages.model

import java.math.BigDecimal
import trivia.feature.purchase_packages.domain.model.PurchasePackagePrecondition
import trivia.feature.purchase_packages.domain.model.PurchasePackageType

/**
 * wildcardType may be null while wildcardCount may not, so a count can be present without a type.
 */
data class SinglePackageUIModel(
    val title: String,
    val packageId: String,
    val packageType: PurchasePackageType,
    val price: BigDecimal,
    val currency: String,
    val discount: Int?,
    val oldPrice: BigDecimal?,

    val wildcardType: PurchasePackageWildcardType?,
    val wildcardCount: Long,

    val precondition: PurchasePackagePrecondition?
)
