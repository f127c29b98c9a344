/*
 * Maps a domain purchase package into the multi-package UI model, then maps that model into a
 * purchase request. The first step picks where the price comes from by package type and turns
 * missing reward counts into zero. The second step carries the identity and precondition forward
 * with a price the caller passes in.
 */
package trivia.ui_adapter.purchase_packages.model

import java.math.BigDecimal
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel

/**
 * The price and currency arguments count only for IN_APP packages; for any other type, a price
 * argument of 9.99 is ignored and the package's own price, say 50, is kept.
 */
fun PurchasePackage.toMultiPackageUIModel(price: BigDecimal = BigDecimal.ZERO, currency: String = ""): MultiPackageUIModel {
    // In-app packages take the store price; others use the package's own price and currency
    val priceValue = if (packageType == PurchasePackageType.IN_APP) price else this.price ?: BigDecimal.ZERO
    // A non-in-app package with no currency gets a fixed fallback character, just as a missing
    // price becomes zero, so neither field is null.
    val currencyValue = if (packageType == PurchasePackageType.IN_APP) currency else this.currency ?: "\ue800"
    // Each null reward count becomes 0, so a package that grants only coins shows zero for the
    // other five counts.
    return MultiPackageUIModel(
        title = title,
        packageId = packageId,
        packageType = packageType,
        price = priceValue,
        currency = currencyValue,
        discount = discount,
        oldPrice = oldPrice,
        extraHealthCount = extraHealthCount ?: 0,
        doubleAnswerCount = doubleAnswerCount ?: 0,
        passCount = passCount ?: 0,
        vipTicketCount = vipTicketCount ?: 0,
        diamondCount = diamondCount ?: 0,
        coinCount = coinCount ?: 0,
        expireTime = expireTime,
        precondition = precondition
    )
}

/**
 * The price comes from the caller rather than this model's price field, and the reward counts,
 * currency and discount are left out of the request.
 */
fun MultiPackageUIModel.toStartPurchaseModel(price: BigDecimal, subOfferToken: String?): StartPurchaseModel {
    return StartPurchaseModel(
        title = title,
        packageId = packageId,
        packageType = packageType,
        price = price,
        precondition = precondition,
        subOfferToken = subOfferToken
    )

}
