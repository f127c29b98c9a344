/*
 * Gives the web3 transfer feature gas figures, a token price and cashout calls by wrapping two
 * remote APIs and a local profile store. getGasAndPrice runs estimateGas and getGasPrice as
 * sibling async jobs. Each job retries a JSON-RPC call and returns null when it fails. Fixed
 * defaults then replace any missing value. getTriviaUSDTPrice keeps the last good price in memory
 * for three minutes. cashoutRequest posts a withdrawal and then stores the returned withdrawable
 * amount locally.
 */
package trivia.feature.transfer_web3.data

import java.math.BigDecimal
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.feature.transfer_web3.domain.model.CashoutRequestModel
import trivia.feature.transfer_web3.domain.model.CashoutResponseModel
import trivia.feature.transfer_web3.domain.model.EstimateGasAndPriceResult
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.Outcome
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.rest_api.toFailure
import walletconnect.core.requests.eth.EthTransaction
import walletconnect.core.session.model.json_rpc.CustomRpcMethod
import walletconnect.core.session.model.json_rpc.JsonRpcRequest

/**
 * The price cache lives in plain fields on this instance, so every caller of the same instance
 * shares it and it lasts only as long as the instance.
 */
class Web3DataRepository(
    private val providerApi: Web3ProviderApi,
    private val transferApi: Web3TransferApi,
    private val profileEntityDao: ProfileEntityDao,
    private val sessionConfigs: SessionConfigs,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) : Web3Repository {

    // ─── Price Cache ─────────────────────────────────────────
    private var cachedUsdtPrice: BigDecimal = BigDecimal.ZERO
    /**
     * Stays zero until a price fetch succeeds; it is set together with cachedUsdtPrice.
     */
    private var lastPriceFetchMillis = 0L
    /**
     * 180,000 ms; a price fetched at time t is served from cache up to and including t + 180,000.
     */
    private val cacheTtlMillis = 3 * 60 * 1_000L

    override suspend fun getGasAndPrice(
        transaction: EthTransaction
    ): EstimateGasAndPriceResult {
        // coroutineScope returns only after both children finish, so the two RPC calls overlap and
        // the wait matches the slower one, retries included.
        return coroutineScope {
            val gasAsync = estimateGas(this, transaction)
            val priceAsync = getGasPrice(this)

            // ─── Wait for both ─────────────────────────────
            val estimatedGas = gasAsync.await()
            val gasPriceHex = priceAsync.await()

            // ─── Fallback strategy ─────────────────────────
            when {
                // Blank counts as failed. bothCallsSuccess is true only in this branch, even when
                // a fallback branch holds one real value.
                !estimatedGas.isNullOrBlank() && !gasPriceHex.isNullOrBlank() ->
                    EstimateGasAndPriceResult(estimatedGas, gasPriceHex, true)
                !estimatedGas.isNullOrBlank() -> EstimateGasAndPriceResult(
                    gas = estimatedGas,
                    gasPrice = "0x12a05f200", // 5 Gwei default
                    bothCallsSuccess = false
                )
                !gasPriceHex.isNullOrBlank() -> EstimateGasAndPriceResult(
                    gas = "0x9379", // 37,753 gas default
                    gasPrice = gasPriceHex,
                    bothCallsSuccess = false
                )
                else -> EstimateGasAndPriceResult("0x9379", "0x12a05f200", false)
            }
        }
    }

    /**
     * Runs on the IO dispatcher, and any Throwable becomes Outcome.Error via toFailure.
     */
    override suspend fun cashoutRequest(
        token: String,
        walletAddress: String,
        amount: BigDecimal
    ): Outcome<CashoutResponseModel> = withContext(dispatcherProvider.io()) {
        try {
            val request = CashoutRequestModel(walletAddress, amount)
            val result = transferApi.postCashout(token, request)

            // Reached only after postCashout returns; an exception here still yields Outcome.Error
            // although the remote call already finished.
            profileEntityDao.updateWithdrawableDepositAmount(
                result.withdrawableDepositAmount
            )

            Outcome.Success(result)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    /**
     * Not wrapped in withContext, so it runs on the caller's dispatcher.
     */
    override suspend fun getTriviaUSDTPrice(): Outcome<BigDecimal> {
        // return cached price if still valid
        if (cachedUsdtPrice != BigDecimal.ZERO && lastPriceFetchMillis + cacheTtlMillis >= System.currentTimeMillis()) {
            logger.logEventMessage(
                event = "web3_price",
                parameters = "#getTriviaUSDTPrice(): returning from cache",
                logLevel = OkLogLevel.DEBUG
            )
            return Outcome.Success(cachedUsdtPrice)
        }

        // Only Exception is caught here, whereas cashoutRequest catches Throwable.
        val outcome = try {
            val result = providerApi.getSymbolPrice(symbol = "TRIVIAUSDT")
            Outcome.Success(result.price)
        } catch (e: Exception) {
            logger.logEventMessage(
                event = "web3_price",
                parameters = "#getTriviaUSDTPrice(): ${e.stackTraceToString()}",
                logLevel = OkLogLevel.ERROR
            )
            Outcome.Error(e.toFailure())
        }

        // A failed fetch leaves the old value and timestamp untouched, so after expiry every call
        // goes to the network until one succeeds.
        if (outcome is Outcome.Success) {
            logger.logEventMessage(
                event = "web3_price",
                parameters = "#getTriviaUSDTPrice(): success & cache",
                logLevel = OkLogLevel.DEBUG
            )
            cachedUsdtPrice = outcome.data
            lastPriceFetchMillis = System.currentTimeMillis()
        }

        return outcome

    }

    /**
     * The Deferred starts at once in the caller's scope and completes with the estimate string, or
     * null after all attempts fail or come back blank.
     */
    private fun estimateGas(
        scope: CoroutineScope,
        transaction: EthTransaction
    ): Deferred<String?> = scope.async(dispatcherProvider.io()) {
        suspend fun fetchInternal(): String? {
            return try {
                // Millis times 1000 plus 0..998; for example, millis 1,700 gives ids from
                // 1,700,000 to 1,700,998.
                val reqId = System.currentTimeMillis() * 1000 + Random.nextInt(999)
                val reqBody = JsonRpcRequest(
                    id = reqId,
                    method = CustomRpcMethod("eth_estimateGas"),
                    params = listOf(transaction)
                )
                val res = providerApi.postEthTransaction(resolveRpcUrl(), reqBody)
                // A result that is not a String becomes null, which the retry loop treats as
                // failure.
                res.result as? String
            } catch (t: Throwable) {
                logger.logEventMessage(
                    event = "api",
                    parameters = t.stackTraceToString(),
                    logLevel = OkLogLevel.WARNING
                )
                null
            }
        }

        // up to 3 attempts, waiting 2s then 4s between them
        val maxRetries = 3
        var attempt = 1
        var result = fetchInternal()
        // attempt counts finished fetches. The first failure waits 2,000 ms and the second waits
        // 4,000 ms, so there are at most three calls and 6,000 ms of waiting.
        while (attempt < maxRetries && result.isNullOrBlank()) {
            delay(2000L * attempt)
            result = fetchInternal()
            attempt++
        }
        result
    }

    /**
     * Uses the same retry schedule as estimateGas, with no params, and goes through
     * postRpcRequest.
     */
    private fun getGasPrice(scope: CoroutineScope): Deferred<String?> =
        scope.async(dispatcherProvider.io()) {
            suspend fun fetchInternal(): String? {
                return try {
                    val reqId = System.currentTimeMillis() * 1000 + Random.nextInt(999)
                    val reqBody = JsonRpcRequest<String>(
                        id = reqId,
                        method = CustomRpcMethod("eth_gasPrice"),
                        params = emptyList()
                    )
                    val res = providerApi.postRpcRequest(resolveRpcUrl(), reqBody)
                    res.result as? String
                } catch (t: Throwable) {
                    logger.logEventMessage(
                        event = "api",
                        parameters = t.stackTraceToString(),
                        logLevel = OkLogLevel.WARNING
                    )
                    null
                }
            }

            // up to 3 attempts, waiting 2s then 4s between them
            val maxRetries = 3
            var attempt = 1
            var result = fetchInternal()
            while (attempt < maxRetries && result.isNullOrBlank()) {
                delay(2000L * attempt)
                result = fetchInternal()
                attempt++
            }
            result
        }

    /**
     * Called on every attempt, so a config change between retries takes effect; the built-in
     * default applies when web3Configs or chainUrl is null.
     */
    private fun resolveRpcUrl(): String {
        return sessionConfigs.web3Configs?.chainUrl ?: "https://bsc-dataseed.binance.org/"
    }


}
