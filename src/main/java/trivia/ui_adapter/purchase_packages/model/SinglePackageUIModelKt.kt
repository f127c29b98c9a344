/*
 * Converts domain purchase packages into single-package UI models, and UI models back into
 * purchase requests. toSinglePackageUIModel sets the price and currency and picks one wildcard
 * kind to show, and toStartPurchaseModel carries the model's identity into a StartPurchaseModel.
 */
package trivia.ui_adapter.purchase_packages.model

import java.math.BigDecimal

import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel

fun PurchasePackage.toSinglePackageUIModel(): SinglePackageUIModel {
    // IN_APP packages always get a zero price and an empty currency here. Other types fall back to
    // zero, or to a fixed currency string, when either value is null.
    val (packagePrice, packageCurrency) =
        if (packageType == PurchasePackageType.IN_APP) Pair(BigDecimal.ZERO, "")
        else Pair(price ?: BigDecimal.ZERO, currency ?: "\ue800")

    // Only the first positive count in this order wins, so coinCount 5 with passCount 2 gives
    // PASS, 2. When no count is positive, the type is null and the count is 0.
    val (packageWildcardType, packageWildcardCount) = when {
        (extraHealthCount ?: 0) > 0L ->
            Pair(PurchasePackageWildcardType.EXTRA_HEALTH, extraHealthCount!!)

        (doubleAnswerCount ?: 0) > 0L ->
            Pair(PurchasePackageWildcardType.DOUBLE_ANSWER, doubleAnswerCount!!)

        (passCount ?: 0) > 0L -> Pair(PurchasePackageWildcardType.PASS, passCount!!)

        (vipTicketCount ?: 0) > 0L -> Pair(PurchasePackageWildcardType.VIP_TICKET, vipTicketCount!!)

        (coinCount ?: 0) > 0L -> Pair(PurchasePackageWildcardType.COIN, coinCount!!)

        (diamondCount ?: 0) > 0L -> Pair(PurchasePackageWildcardType.DIAMOND, diamondCount!!)

        else -> Pair(null, 0L)
    }

    return SinglePackageUIModel(
        title = title,
        packageId = packageId,
        packageType = packageType,
        price = packagePrice,
        currency = packageCurrency,
        discount = discount,
        oldPrice = oldPrice,
        wildcardType = packageWildcardType,
        wildcardCount = packageWildcardCount,
        precondition = precondition
    )
}

/**
 * The price comes from the caller, not from the model's own price. Currency, discount, old price
 * and wildcard data are not passed on.
 */
fun SinglePackageUIModel.toStartPurchaseModel(
    price: BigDecimal,
    subOfferToken: String?
): StartPurchaseModel {
    return StartPurchaseModel(
        title = title,
        packageId = packageId,
        packageType = packageType,
        price = price,
        precondition = precondition,
        subOfferToken = subOfferToken
    )
}
