// Stand-in for Google Play Billing's product, SKU and purchase types and request parameters
// (com.android.billingclient, which no registry serves): plain holders of what the app reads.
package com.android.billingclient.api

class ProductDetails(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class OneTimePurchaseOfferDetails(val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(private val basePlanId: String, val offerId: String?, val offerToken: String, val pricingPhases: PricingPhases) {
        fun getBasePlanId() = basePlanId
    }

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingPeriod: String,
        val billingCycleCount: Int,
        val recurrenceMode: Int,
    )
}

class SkuDetails(
    val sku: String,
    val type: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String,
) {
    /** The app's shortened names: the SKU's package and its details token. */
    fun zzb(): String = ""
    fun zzc(): String = ""
}

class AccountIdentifiers(val obfuscatedAccountId: String?) {
    /** The app's shortened name of obfuscatedAccountId. */
    fun a(): String? = obfuscatedAccountId
}

class Purchase(
    val products: List<String>,
    val orderId: String?,
    val purchaseToken: String,
    val quantity: Int,
    val purchaseState: Int,
    val accountIdentifiers: AccountIdentifiers?,
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    override fun toString() = "Purchase($products, $orderId)"
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = ""
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            /** The app's shortened names of setProductId and setProductType. */
            fun b(id: String) = setProductId(id)
            fun c(type: String) = setProductType(type)
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<Product> = emptyList()
        fun setProductList(list: List<Product>) = apply { this.list = list }
        /**
         * An empty product list builds here; the library's builder throws IllegalArgumentException
         * for an empty list or for mixed product types, and this stub checks neither.
         */
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        /**
         * An unset token builds here; the library's builder throws IllegalArgumentException when
         * no purchase token was set.
         */
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(
    val productDetailsParamsList: List<ProductDetailsParams>,
    val skuDetails: SkuDetails?,
    val obfuscatedAccountId: String?,
) {
    class ProductDetailsParams(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder internal constructor() {
            private var details: ProductDetails? = null
            private var token: String? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun setOfferToken(token: String) = apply { this.token = token }
            /**
             * Only missing ProductDetails fails here, through the null assertion; the library also
             * refuses a subscription product with no offer token, which this stub lets through.
             */
            fun build() = ProductDetailsParams(details!!, token)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()
        private var sku: SkuDetails? = null
        private var account: String? = null
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun setSkuDetails(sku: SkuDetails) = apply { this.sku = sku }
        fun setObfuscatedAccountId(account: String) = apply { this.account = account }
        fun build() = BillingFlowParams(list, sku, account)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
