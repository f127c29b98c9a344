/*
 * Verifies a store purchase with the backend. The PurchasedProduct is mapped to a request tagged
 * with the environment's platform name and sent through InAppPurchaseApi with the caller's
 * authorization. The returned WildcardsWithCoin, or any failure, is wrapped in an Outcome.
 */
package trivia.feature.google_in_app_purchase.data

import trivia.feature.google_in_app_purchase.data.dto.toVerifyPurchaseRequest
import trivia.feature.google_in_app_purchase.domain.GoogleInAppRepository
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.in_app_purchase_models.PurchasedProduct
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.rest_api.remapUnknown
import trivia.library.rest_api.toInvalidPurchase

class GoogleInAppDataRepository(
    private val remoteDataSource: InAppPurchaseApi,
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
) : GoogleInAppRepository {

    /**
     * Logs one debug event per instance, at construction.
     */
    init {
        logger.logEventMessage(
            event = "init",
            parameters = "GoogleInAppRepository",
            logLevel = OkLogLevel.DEBUG
        )
    }

    override suspend fun verifyPurchase(
        authorization: String,
        model: PurchasedProduct,
    ): Outcome<WildcardsWithCoin> {
        // A failure while building the request or making the network call becomes Outcome.Error,
        // mapped through toInvalidPurchase and then remapUnknown.
        return runCatching {
            val request = model.toVerifyPurchaseRequest(environment.platformName)
            val result = remoteDataSource.submitPurchase(authorization, request)
            Outcome.Success(result)
        }.getOrElse { thr ->
            Outcome.Error(thr.toInvalidPurchase().remapUnknown())
        }
    }
}
