// Stand-in for Huawei In-App Purchases' request and result entities (com.huawei.hms.iap, which no
// registry serves): plain holders of what the app sets and reads.
package com.huawei.hms.iap.entity

import android.app.Activity
import org.json.JSONObject

object OrderStatusCode {
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_FAILED = -1
    const val ORDER_STATE_CANCEL = 60000
    const val ORDER_PRODUCT_NOT_OWNED = 60051
}

open class IapResult(val returnCode: Int, val errMsg: String)

class IsEnvReadyResult(returnCode: Int) : IapResult(returnCode, "")

class ProductInfoReq {
    private var priceType = 0
    private var productIds: List<String> = emptyList()
    fun setPriceType(priceType: Int) { this.priceType = priceType }
    fun setProductIds(productIds: List<String>) { this.productIds = productIds }
}

class ProductInfo(
    val productId: String,
    val priceType: Int,
    val microsPrice: Long,
    val currency: String,
    val subGroupId: String?,
    val subPeriod: String,
)

class ProductInfoResult(returnCode: Int, errMsg: String, val productInfoList: List<ProductInfo>?) : IapResult(returnCode, errMsg)

class PurchaseIntentReq {
    private var productId = ""
    private var priceType = 0
    private var developerPayload: String? = null
    fun setProductId(productId: String) { this.productId = productId }
    fun setPriceType(priceType: Int) { this.priceType = priceType }
    fun setDeveloperPayload(developerPayload: String?) { this.developerPayload = developerPayload }
}

/** What lets an activity show the store's payment page. */
class Status(private val resolution: Boolean) {
    fun hasResolution() = resolution
    /**
     * Does nothing in this stub, whereas the real Status starts the store's payment activity for
     * the given request code, so no activity result follows from it.
     */
    fun startResolutionForResult(activity: Activity, requestCode: Int) {}
}

class PurchaseIntentResult(returnCode: Int, errMsg: String, val status: Status?) : IapResult(returnCode, errMsg)

class ConsumeOwnedPurchaseReq {
    private var purchaseToken = ""
    fun setPurchaseToken(purchaseToken: String) { this.purchaseToken = purchaseToken }
}

class ConsumeOwnedPurchaseResult(returnCode: Int, errMsg: String) : IapResult(returnCode, errMsg)

class OwnedPurchasesReq {
    private var priceType = 0
    fun setPriceType(priceType: Int) { this.priceType = priceType }
}

class OwnedPurchasesResult(returnCode: Int, errMsg: String, val inAppPurchaseDataList: List<String>?) : IapResult(returnCode, errMsg)

class StartIapActivityReq {
    private var type = 0
    fun setType(type: Int) { this.type = type }
}

class StartIapActivityResult {
    /**
     * Does nothing in this stub, whereas the real result opens the store's own activity that the
     * request asked for.
     */
    fun startActivity(activity: Activity) {}
}

/** A purchase as the store describes it, read from its JSON. */
class InAppPurchaseData(json: String) {
    private val data = JSONObject(json)
    val productId: String = data.optString("productId")
    val orderID: String = data.optString("orderId")
    val purchaseToken: String = data.optString("purchaseToken")
    val purchaseState: Int = data.optInt("purchaseState", -1)
    val kind: Int = data.optInt("kind")
    val developerPayload: String? = data.optString("developerPayload").ifEmpty { null }

    companion object PurchaseState {
        const val PURCHASED = 0
        const val CANCELED = 1
        const val REFUNDED = 2
    }
}

class PurchaseResultInfo(val returnCode: Int, private val purchaseData: String, val inAppDataSignature: String) {
    val inAppPurchaseData: String get() = purchaseData
}
