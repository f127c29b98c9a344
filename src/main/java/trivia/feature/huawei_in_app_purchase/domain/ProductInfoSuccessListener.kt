/*
 * Handles a successful product-info query for one product type. A null or empty list is logged as
 * a warning with the result's error message and return code. Otherwise each product is stored in
 * the details cache under its productId. The waiting coroutine resumes with Unit in both cases.
 */
package trivia.feature.huawei_in_app_purchase.domain

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoResult
import kotlinx.coroutines.CancellableContinuation
import trivia.library.in_app_purchase_models.ProductType
import trivia.library.logger.logging.OkLogLevel
import kotlin.coroutines.resume

// If there are no products, packagesUpdateCallback isn't called.
// If there are products, they are cached and packagesUpdateCallback is invoked.
// Resume the suspending function at the last order.
internal class ProductInfoSuccessListener(
    private val continuation : CancellableContinuation<Unit> ,
    private val manager : HuaweiBillingManager ,
    private val type : ProductType ,
) : OnSuccessListener<ProductInfoResult> {

    override fun onSuccess(result : ProductInfoResult) {

        // If the continuation is already cancelled or resumed, the whole result is ignored, so
        // nothing is cached or reported.
        if(continuation.isActive) {
            val productList : List<ProductInfo>? = result.productInfoList

            if(productList.isNullOrEmpty()) {

                manager.loggerOf().d(
                    "inapp_huawei" ,
                    mapOf(
                        "caller" to "getAllProductDetailsAsync" ,
                        "data" to "errorMessage:${result.errMsg}, returnCode:${result.returnCode}"
                    ) ,
                    OkLogLevel.WARNING
                )
                continuation.resume(Unit)

            } else {
                productList.forEach {

                    manager.productDetailsCacheOf().set(it.productId , it)

                }

                // The callback is nullable. When it is unset, products are still cached and the
                // coroutine still resumes.
                manager.packagesUpdateCallbackOf()?.invoke(type)
                continuation.resume(Unit)
            }

        }

    }

}
