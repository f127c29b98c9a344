/*
 * Maps Huawei IAP entities into the shared purchase models. Product details become subscription
 * info only for subscription-priced products, and purchase data becomes a purchased product.
 */
package trivia.feature.huawei_in_app_purchase.domain.model

import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.in_app_purchase_models.SubPricingPhase
import trivia.library.in_app_purchase_models.SubRecurrenceMode
import trivia.library.in_app_purchase_models.SubscriptionInfo

fun ProductInfo.toSubscriptionInfo(): SubscriptionInfo? {
    // price type 2 marks a subscription product
    return if (priceType == 2) {
        // Builds one infinitely recurring pricing phase from the product's own micros price,
        // currency and period; plan ids are the subscription group id followed by a pipe.
        SubscriptionInfo(
            productId = productId,
            planIds = "$subGroupId|",
            token = "",
            pricingPhases = listOf(
                SubPricingPhase(
                    priceMicros = microsPrice,
                    currencyCode = currency,
                    billingPeriod = subPeriod,
                    recurrenceMode = SubRecurrenceMode.INFINITE_RECURRING,
                    finiteCycleCount = 0
                )
            )
        )
    } else {
        // Products of any other price type give null, so callers must handle it.
        null
    }
}

/**
 * Quantity is always 1, and a kind of 2 flags a subscription.
 */
fun InAppPurchaseData.toPurchasedProduct(): PurchasedProduct =
    PurchasedProduct(
        productId = productId,
        orderId = orderID,
        purchaseToken = purchaseToken,
        quantity = 1,
        isSub = kind.toInt() == 2
    )
