// Stand-in for Huawei In-App Purchases (com.huawei.hms.iap, which no registry serves): the client
// the app calls. It takes no payment: the store environment is ready, but it lists no products,
// refuses every purchase intent, holds no owned purchases and has nothing to consume.
package com.huawei.hms.iap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.iap.entity.StartIapActivityReq
import com.huawei.hms.iap.entity.StartIapActivityResult

object Iap {
    @JvmStatic
    fun getIapClient(context: Context): IapClient = IapClient()
}

class IapApiException(statusCode: Int, message: String? = null) : ApiException(statusCode, message)

class IapClient internal constructor() {
    object PriceType {
        const val IN_APP_CONSUMABLE = 0
        const val IN_APP_NONCONSUMABLE = 1
        const val IN_APP_SUBSCRIPTION = 2
    }

    fun isEnvReady(): Task<IsEnvReadyResult> = Task.success(IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS))

    /** The store sells nothing here: an empty listing. */
    fun obtainProductInfo(req: ProductInfoReq): Task<ProductInfoResult> =
        Task.success(ProductInfoResult(OrderStatusCode.ORDER_STATE_SUCCESS, "", emptyList()))

    /** No payment is taken: the intent is refused. */
    fun createPurchaseIntent(req: PurchaseIntentReq): Task<PurchaseIntentResult> =
        Task.failure(IapApiException(OrderStatusCode.ORDER_STATE_FAILED, "no payment taken"))

    fun obtainOwnedPurchases(req: OwnedPurchasesReq): Task<OwnedPurchasesResult> =
        Task.success(OwnedPurchasesResult(OrderStatusCode.ORDER_STATE_SUCCESS, "", emptyList()))

    fun consumeOwnedPurchase(req: ConsumeOwnedPurchaseReq): Task<ConsumeOwnedPurchaseResult> =
        Task.failure(IapApiException(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not owned"))

    fun startIapActivity(req: StartIapActivityReq): Task<StartIapActivityResult> =
        Task.failure(IapApiException(OrderStatusCode.ORDER_STATE_FAILED, "no store app"))

    /** A result the store never sent reads as cancelled. */
    fun parsePurchaseResultInfoFromIntent(data: Intent?): PurchaseResultInfo =
        PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, "", "")
}
