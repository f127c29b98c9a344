/*
 * Turns a purchased product into a verification request tagged with the store value "huawei",
 * calls the API, and returns an Outcome instead of letting failures propagate.
 */
package trivia.feature.huawei_in_app_purchase.data

import trivia.feature.huawei_in_app_purchase.data.dto.toVerifyPurchaseRequest
import trivia.feature.huawei_in_app_purchase.domain.HuaweiInAppRepository
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.rest_api.remapUnknown
import trivia.library.rest_api.toInvalidPurchase

class HuaweiInAppDataRepository(
    private val remoteDataSource: HuaweiInAppApi
): HuaweiInAppRepository {

    override suspend fun verifyPurchase(authorization: String, model: PurchasedProduct): Outcome<WildcardsWithCoin> = try {
        Outcome.Success(
            remoteDataSource.verifyPurchase(
                authorization,
                model.toVerifyPurchaseRequest("huawei")
            )
        )
    } catch (throwable: Throwable) {
        // Any throwable is mapped first by toInvalidPurchase and then by remapUnknown before being
        // wrapped as the error.
        Outcome.Error(throwable.toInvalidPurchase().remapUnknown())
    }

}
