/*
 * Converts Google Play Billing purchases, product details and subscription offers into the app's
 * own purchase and subscription models. Offer conversion passes each offer's pricing phases
 * through toSubPricingPhaseList, so both levels share one mapping path. Absent Billing values
 * become empty strings rather than nulls.
 */
package trivia.feature.google_in_app_purchase.domain.model

import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.in_app_purchase_models.SubPricingPhase
import trivia.library.in_app_purchase_models.SubRecurrenceMode
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

fun Purchase.toPurchasedProduct(logger: OKLogger, isSub: Boolean): PurchasedProduct {
    // A missing or blank order id is only logged as an error; the product is still built, with an
    // empty orderId.
    if (orderId.isNullOrBlank()) logger.logEventMessage("inapp_google", "orderId is empty for purchased product", OkLogLevel.ERROR)
    // Only the first product id is kept; an empty product list yields an empty productId.
    return PurchasedProduct(
        productId = products.firstOrNull() ?: "",
        orderId = orderId ?: "",
        purchaseToken = purchaseToken,
        quantity = quantity,
        isSub = isSub
    )
}

// Subscriptions yield null; other SKUs become a single infinitely recurring pricing phase.
fun SkuDetails.toSubscriptionInfo(): SubscriptionInfo? {
    return if (ProductType.fromValue(type) == ProductType.Subscription) {
        null
    } else {
        SubscriptionInfo(
            productId = sku,
            planIds = "|${zzb()}",
            token = zzc(),
            pricingPhases = listOf(SubPricingPhase(priceAmountMicros, priceCurrencyCode, SubRecurrenceMode.INFINITE_RECURRING, subscriptionPeriod, 0))
        )
    }
}

// Offer id is built as "basePlanId|offerId".
fun List<SubscriptionOfferDetails>.toSubscriptionInfoList(productId: String): List<SubscriptionInfo> {
    // Yields one SubscriptionInfo per offer, in input order; a null offerId leaves the plan ids
    // ending in a bare pipe, e.g. "base|".
    return map {
        SubscriptionInfo(
            productId = productId,
            planIds = "${it.getBasePlanId()}|${it.offerId ?: ""}",
            token = it.offerToken,
            pricingPhases = it.pricingPhases.pricingPhaseList.toSubPricingPhaseList()
        )
    }
}

fun List<PricingPhase>.toSubPricingPhaseList(): List<SubPricingPhase> {
    return map {
        // Phases keep their input order; the integer recurrence mode is mapped through
        // SubRecurrenceMode.fromValue, and the billing cycle count passes through unchanged.
        SubPricingPhase(it.priceAmountMicros, it.priceCurrencyCode, SubRecurrenceMode.fromValue(it.recurrenceMode), it.billingPeriod, it.billingCycleCount)
    }
}
