/*
 * Wraps the purchase API call so callers get an Outcome instead of an exception. A success carries
 * the server's WildcardsWithCoin, and any thrown Throwable becomes Outcome.Error.
 */
package trivia.feature.redeem_purchase.data

import trivia.feature.redeem_purchase.domain.RedeemPurchaseRepository
import trivia.feature.redeem_purchase.domain.model.MakePurchaseModel
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.rest_api.remapUnknown
import trivia.library.rest_api.toInvalidPurchase

class RedeemPurchaseDataRepository(
    private val remoteDataSource: RedeemPurchaseApi,
    private val logger: OKLogger,
) : RedeemPurchaseRepository {

    /**
     * Logs a debug event each time an instance is built, so every construction shows up in the
     * logs.
     */
    init {
        logger.logEventMessage(
            event = "init",
            parameters = "RedeemPurchaseRepository",
            logLevel = OkLogLevel.DEBUG
        )
    }

    override suspend fun makePurchase(
        authorization: String,
        model: MakePurchaseModel
    ): Outcome<WildcardsWithCoin> = try {
        Outcome.Success(remoteDataSource.makePurchase(authorization, model))
    } catch (e: Throwable) {
        // The exception goes through toInvalidPurchase first and remapUnknown second, and the
        // order of these two mappings decides the failure that is reported.
        Outcome.Error(e.toInvalidPurchase().remapUnknown())
    }

}
