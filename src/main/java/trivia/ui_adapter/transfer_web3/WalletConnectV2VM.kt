/*
 * Keeps one WalletConnect sign session per wallet screen group and turns session, pairing and
 * profile changes into a single wallet screen state. Relay and sign events from
 * CoreAndSignDelegate update the connected flag and emit on sessionChanges. Once the relay reports
 * connected, a debounced pipeline reads the active session and pairings, combines them with the
 * profile and writes walletState. Address verification (personal_sign) and token deposit
 * (eth_sendTransaction) send requests over the session and wait for the matching response in a
 * one-shot callback slot. Screens register with addScreen and must call onDestroy. The last
 * onDestroy tears down the relay, the coroutine scope and the DI scope.
 */
package trivia.ui_adapter.transfer_web3

import com.google.gson.Gson
import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.sign.client.Sign
import com.walletconnect.sign.client.SignClient
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.web3.GetWalletVerifyNonce
import trivia.feature.profile.domain.web3.RemoveWalletAddress
import trivia.feature.profile.domain.web3.UpdateWalletAddress
import trivia.feature.transfer_web3.domain.RequestCashout
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.transfer_web3.model.GasAndPrice
import trivia.ui_adapter.transfer_web3.model.WalletUIStateV2
import trivia.ui_adapter.transfer_web3.model.addressOf
import walletconnect.core.cryptography.toHex
import walletconnect.core.requests.eth.EthSign
import walletconnect.core.requests.eth.EthTransaction
import walletconnect.core.requests.eth.SignType

/**
 * One instance is shared by every screen registered through addScreen. It stays usable only until
 * the registered screen count drops back to zero in onDestroy, because that cancels coroutineScope
 * and closes diScope.
 */
class WalletConnectV2VM constructor(
    private val diScope: Scope,
    private val web3Repository: Web3Repository,
    private val profileRepository: ProfileRepository,
    private val updateWalletAddress: UpdateWalletAddress,
    private val removeWalletAddress: RemoveWalletAddress,
    private val cashoutRequest: RequestCashout,
    private val getWalletVerifyNonce: GetWalletVerifyNonce,
    private val sessionConfigs: SessionConfigs,
    private val dispatcherProvider: DispatcherProvider,
    private val tracker: OKTracker,
    private val logger: OKLogger,
) : KoinComponent, UIResultStateMapper {
    /**
     * Plain flag read and written by screens through getVerifying/setVerifying.
     * startPairingAndSessionAsync sets it to true and verifyAddressAsync clears it when it starts.
     * No other code here reads it.
     */
    private var verifying: Boolean = false

    /**
     * Counts addScreen calls minus onDestroy calls. Teardown happens only when a decrement lands
     * on exactly 0, so every addScreen needs exactly one matching onDestroy.
     */
    private val screenCount = AtomicInteger(0)

    /**
     * Collectors and request jobs launch on the main dispatcher unless a dispatcher is passed.
     * SupervisorJob keeps one failed child from cancelling the event collectors.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(dispatcherProvider.main() + SupervisorJob())

    /**
     * Result callbacks check this set so they only fire while the screen that started the work is
     * registered. Because it is a set, two screens with the same tag share one entry, and removing
     * one removes it for both.
     */
    private val screenTags: MutableSet<String> = ConcurrentHashMap.newKeySet<String>()

    /**
     * Must be called before the screen starts any async request, or its callbacks are filtered out
     * by the tag check.
     */
    fun addScreen(screenTag: String) {
        screenCount.incrementAndGet()
        screenTags.add(screenTag)
    }

    /**
     * Teardown order: relay disconnect, then cancel all collectors and pending launches, then
     * clear tags so late callbacks are dropped, then close the DI scope. For example, after two
     * addScreen calls, the first onDestroy leaves 1 and does nothing else; the second reaches 0
     * and runs all four steps.
     */
    fun onDestroy(screenTag: String) {
        val remainingScreens = screenCount.decrementAndGet()
        screenTags.remove(screenTag)
        if (remainingScreens == 0) {
            // Only disconnect errors are reported through this callback, and they are only logged.
            CoreClient.Relay.disconnect { error ->
                logger.logEventMessage(
                    TAG,
                    "Disconnect Socket: $error",
                    OkLogLevel.ERROR,
                )
            }
            // Stops the event, gas and observation collectors together with any in-flight deposit
            // or verify coroutine.
            coroutineScope.cancel()
            screenTags.clear()
            // The next wallet screen gets a new view model from a new scope.
            diScope.close()
            logger.logEventMessage(TAG, "WalletConnectV2VM#destroy", OkLogLevel.DEBUG)
        }
    }

    /**
     * Verification state is kept here so it outlives any single screen that reads it.
     */
    fun setVerifying(verifying: Boolean) {
        this.verifying = verifying
    }

    fun getVerifying() = verifying

    fun getLogger(): OKLogger = logger

    /**
     * Has no replay. An emission made while no one collects is lost, and with a slow collector
     * only the newest pending item is kept. For example, Loading can be dropped if Success follows
     * before it is collected.
     */
    val uiResults = MutableSharedFlow<UIResultState<*>>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Starts as Loading until observeSessionPairProfile first resolves a session. It feeds both
     * the gas estimator and the disconnect and deposit preconditions.
     */
    val walletState = MutableStateFlow<WalletUIStateV2>(WalletUIStateV2.Loading)

    /**
     * Null until the first ConnectionState event arrives. Only a true value starts session
     * observation.
     */
    var connected = MutableStateFlow<Boolean?>(null)

    /**
     * Time of the last estimate where both gas calls succeeded. It starts at 0, so the first
     * estimate always runs.
     */
    private val lastGasEstimateMillis = AtomicLong(0L)
    /**
     * 60 000 ms. With a success at t = 1 000 000, a state change at t = 1 030 000 is skipped and
     * one at t = 1 060 001 estimates again.
     */
    private val gasCacheMillis = 60 * 1000L
    /**
     * Starts at zero gas and zero price until an estimate completes. A deposit sent before then
     * uses "0x0" for both.
     */
    var gasAndPriceState = MutableStateFlow(GasAndPrice(BigInteger.ZERO, BigInteger.ZERO))

    val loading = MutableStateFlow(false)

    /**
     * Guards against starting a second observation pipeline on reconnects. It is reset only by the
     * pipeline's catch block.
     */
    private val observing = AtomicBoolean(false)

    /**
     * replay = 1 lets a collector that starts later still see the latest trigger. DROP_OLDEST with
     * a buffer means tryEmit never suspends or fails, so event handlers can signal from anywhere.
     * The payload is only a trigger.
     */
    private val sessionChanges = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * One slot per request method. A new request overwrites any pending callback, and each slot is
     * reset to a no-op after it fires, so a duplicate response has no effect.
     */
    private var personalSignSuccessCallback: ((String) -> Unit) = {}
    private var personalSignRejectedCallback: (() -> Unit) = {}
    private var sendTransactionSuccessCallback: ((String) -> Unit) = {}
    private var sendTransactionRejectedCallback: (() -> Unit) = {}

    private val gson = Gson()

    /**
     * The initial sessionChanges emission is stored in replay so the first observation runs once
     * the relay connects, without waiting for a sign event.
     */
    init {
        logger.logEventMessage("web3_walletconnect_2", "WalletConnectV2VM#init", OkLogLevel.DEBUG)
        sessionChanges.tryEmit(Unit)
        // Starts the walletState-driven gas collector. Each further call to estimateGasPriceAsync
        // adds another collector.
        estimateGasPriceAsync()
        // Only connection errors come through this callback, and they are only logged. Connection
        // success is reported later as a ConnectionState sign event.
        CoreClient.Relay.connect { error: Core.Model.Error ->
            logger.logEventMessage(
                "web3_walletconnect_2",
                "Connect Socket: $error",
                OkLogLevel.ERROR,
            )
        }
        // Every event that can change which session or accounts exist emits sessionChanges, which
        // makes the observer re-read the session. ConnectionState instead updates connected.
        CoreAndSignDelegate.signEvents.onEach { signModels ->
            when (signModels) {
                is Sign.Model.ApprovedSession -> {
                    logger.logEventMessage(
                        TAG,
                        "ApprovedSession(${signModels.topic}) Accounts:${signModels.accounts}, Namespaces:${signModels.namespaces}, Peer:${signModels.metaData}",
                        OkLogLevel.INFO
                    )
                    tracker.trackEvent(
                        event = "trivia_wallet_connected",
                    )
                    // Re-reads the session so the newly approved accounts reach walletState.
                    sessionChanges.tryEmit(Unit)
                }

                is Sign.Model.ConnectionState -> {
                    logger.logEventMessage(
                        TAG,
                        "SocketConnection(${signModels.isAvailable})",
                        OkLogLevel.DEBUG
                    )
                    // The first true value starts observeSessionPairProfile through the connected
                    // collector below.
                    connected.tryEmit(signModels.isAvailable)
                }

                is Sign.Model.DeletedSession -> {
                    // Only a successful delete triggers a refresh. An error here is logged and
                    // leaves the state as it is.
                    if (signModels is Sign.Model.DeletedSession.Error) {
                        logger.logEventMessage(
                            TAG,
                            "DeletedSessionError() ${signModels.error.stackTraceToString()}",
                            OkLogLevel.WARNING
                        )
                    } else if (signModels is Sign.Model.DeletedSession.Success) {
                        logger.logEventMessage(
                            TAG,
                            "DeletedSessionSuccess(${signModels.topic}) ${signModels.reason}",
                            OkLogLevel.INFO
                        )
                        sessionChanges.tryEmit(Unit)
                    }
                }

                is Sign.Model.Error -> {
                    logger.logEventMessage(
                        TAG,
                        "Error(${signModels.throwable.stackTraceToString()})",
                        OkLogLevel.WARNING
                    )
                }

                is Sign.Model.RejectedSession -> {
                    logger.logEventMessage(
                        TAG,
                        "RejectedSession(${signModels.topic}) ${signModels.reason}",
                        OkLogLevel.INFO
                    )
                    tracker.trackEvent(
                        event = "trivia_wallet_fail",
                    )
                    sessionChanges.tryEmit(Unit)
                }

                is Sign.Model.UpdatedSession -> {
                    logger.logEventMessage(
                        TAG,
                        "UpdatedSession(${signModels.topic}) ${signModels.namespaces}",
                        OkLogLevel.INFO
                    )
                    sessionChanges.tryEmit(Unit)
                }

                is Sign.Model.Session -> {
                    logger.logEventMessage(
                        TAG,
                        "SessionExtended(${signModels.topic})",
                        OkLogLevel.INFO
                    )
                }

                is Sign.Model.SessionEvent -> {
                    logger.logEventMessage(
                        TAG,
                        "SessionEvent() $signModels",
                        OkLogLevel.INFO
                    )
                    sessionChanges.tryEmit(Unit)
                }

                is Sign.Model.SessionRequestResponse -> {
                    // Responses are routed by method name, ignoring case. personal_sign and
                    // eth_sendTransaction go to their stored callbacks; results for any other
                    // method are only logged.
                    when (val result = signModels.result) {
                        is Sign.Model.JsonRpcResponse.JsonRpcError -> when {
                            signModels.method.equals(
                                HEX_REQUEST_METHOD_PERSONAL_SIGN,
                                ignoreCase = true,
                            ) -> {
                                // An error response counts as a rejection. The slot is cleared
                                // right after so a repeated error is ignored.
                                personalSignRejectedCallback.invoke()
                                personalSignRejectedCallback = {}
                            }

                            signModels.method.equals(
                                HEX_REQUEST_METHOD_SEND_TRANSACTION,
                                ignoreCase = true,
                            ) -> {
                                sendTransactionRejectedCallback.invoke()
                                sendTransactionRejectedCallback = {}
                            }

                            else -> {
                                logger.logEventMessage(
                                    TAG,
                                    "JsonRpcError(${signModels.method}) code(${result.code}), message(${result.message})",
                                    OkLogLevel.INFO
                                )
                            }
                        }

                        is Sign.Model.JsonRpcResponse.JsonRpcResult -> {
                            when {
                                signModels.method.equals(
                                    HEX_REQUEST_METHOD_PERSONAL_SIGN,
                                    ignoreCase = true,
                                ) -> {
                                    // result.result is passed on as the signature, which the
                                    // verify flow sends to updateWalletAddress.
                                    personalSignSuccessCallback.invoke(result.result)
                                    personalSignSuccessCallback = {}
                                }

                                signModels.method.equals(
                                    HEX_REQUEST_METHOD_SEND_TRANSACTION,
                                    ignoreCase = true,
                                ) -> {
                                    // result.result is handed to the deposit success callback,
                                    // which ignores the value.
                                    sendTransactionSuccessCallback.invoke(result.result)
                                    sendTransactionSuccessCallback = {}
                                }

                                else -> {
                                    logger.logEventMessage(
                                        TAG,
                                        "JsonRpcResult(${signModels.method}) ${result.result}",
                                        OkLogLevel.INFO
                                    )
                                }
                            }
                        }
                    }
                }

                else -> {
                    logger.logEventMessage(
                        TAG,
                        "Event else($signModels)",
                        OkLogLevel.INFO
                    )
                }
            }
        }.launchIn(coroutineScope)
        // Deleting a pairing can leave the stored session or pairing list stale, so it triggers a
        // re-read. Other pairing events are only logged.
        CoreAndSignDelegate.pairingEvents.onEach { coreModels ->
            when (coreModels) {
                is Core.Model.DeletedPairing -> {
                    logger.logEventMessage(
                        TAG,
                        "DeletedPairing(${coreModels.topic}) ${coreModels.reason}",
                        OkLogLevel.INFO
                    )
                    sessionChanges.tryEmit(Unit)
                }

                else -> {
                    logger.logEventMessage(
                        TAG,
                        "Core Event else($coreModels)",
                        OkLogLevel.INFO
                    )
                }
            }
        }.launchIn(coroutineScope)

        // Only true starts observation, and observeSessionPairProfile returns early if it is
        // already running. Null and false do nothing.
        connected.onEach { connected ->
            if (connected == true) {
                observeSessionPairProfile()
            }
        }.launchIn(coroutineScope)
    }

    /**
     * Returns the configured fee, or zero when no web3 config is loaded.
     */
    fun getMinimumAmount(): BigDecimal {
        return sessionConfigs.web3Configs?.triviaTransactionFee ?: BigDecimal.ZERO
    }

    /**
     * Returns the deposit address without a lowercase "0x" prefix, because buildTokenTransfer pads
     * it into call data. "0xAB12" gives "AB12", while "0XAB12" is returned unchanged. A missing or
     * blank config gives null.
     */
    private fun getWalletAddress(): String? {
        val sessionAddress =
            sessionConfigs.web3Configs?.depositAddress
        if (sessionAddress.isNullOrBlank()) {
            return null
        }
        // The prefix check is case-sensitive, unlike the one in getChainId.
        return if (sessionAddress.startsWith("0x")) {
            sessionAddress.substring(2)
        } else {
            sessionAddress
        }
    }

    /**
     * True only when a non-blank deposit address is configured.
     */
    fun hasWalletAddress(): Boolean {
        return !getWalletAddress().isNullOrBlank()
    }

    // chain id as a decimal string, the configured value may be hex
    private fun getChainId(): String {
        // The prefix check ignores case. The rest is always read as base 16, so "0x1a" and "1a"
        // both give "26", and "10" gives "16". A value that is not hex falls back to 56.
        var chainId =
            sessionConfigs.web3Configs?.chainId ?: "0x38"
        if (chainId.startsWith("0x", true)) {
            chainId = chainId.substring(2)
        }
        val chainIdInt = chainId.toIntOrNull(16) ?: 56
        return chainIdInt.toString()
    }

    /**
     * Events requested in the session proposal.
     */
    private fun getSubscribedEventNames() = listOf(
        "chainChanged",
        "accountChanged"
    )

    /**
     * Methods the session proposal asks the wallet to allow. Any other method would have to be
     * added here before it could be requested.
     */
    private fun getRequestMethodNames() = listOf(
        HEX_REQUEST_METHOD_SEND_TRANSACTION,
        HEX_REQUEST_METHOD_PERSONAL_SIGN,
    )

    /**
     * Used for the proposal key, the session filter, the account prefix and the request chain id,
     * so these must all agree.
     */
    private fun getNamespace() = "eip155"

    /**
     * The configured token contract wins. The literal is used only when no web3 config is present.
     */
    fun getTokenContractAddress(): String {
        return sessionConfigs.web3Configs?.triviaTokenContractAddress ?: "0xb465f3cb6Aba6eE375E12918387DE1eaC2301B05"
    }

    /**
     * False when no web3 config is loaded.
     */
    fun isWeb3Enabled(): Boolean {
        return sessionConfigs.web3Configs?.wc2EnabledAndroid ?: false
    }

    /**
     * Null counts as not connected.
     */
    fun isConnected(): Boolean = connected.value == true

    /**
     * Builds a token transfer call on the token contract rather than a native value transfer.
     * toAddress must come without a 0x prefix, and the empty gas defaults leave the estimate to
     * the caller.
     */
    private fun buildTokenTransfer(
        fromAddress: String,
        toAddress: String,
        amount: BigInteger,
        gas: String = "",
        gasPrice: String = ""
    ): EthTransaction {

        // Left-pads to a 64-hex-char word. An address that still carried "0x" would be padded with
        // those two characters inside the word.
        val cleanReceiverHex = toAddress.padStart(64, '0')
        // The amount as an unprefixed hex word, for example 1000 becomes "3e8" padded on the left
        // to 64 chars.
        val amountHex = amount.toString(16).padStart(64, '0')
        // ERC-20 transfer(address,uint256) call data
        val data = "0xa9059cbb$cleanReceiverHex$amountHex"
        // The chain id is converted from its decimal string back to an Int and formatted by toHex.
        // The remaining optional fields are left null or empty.
        return EthTransaction(
            fromAddress,
            getTokenContractAddress(),
            data,
            "0x${getChainId().toInt().toHex()}",
            gas,
            gasPrice,
            null,
            null,
            null,
            "",
            null,
        )
    }

    /**
     * Pairing creation is moved to the IO dispatcher. Errors are only logged, and the nullable
     * result is returned to the caller.
     */
    suspend fun createNewPairing(): Core.Model.Pairing? {
        return withContext(dispatcherProvider.io()) {
            CoreClient.Pairing.create { error ->
                logger.logEventMessage(
                    TAG,
                    "createNewPairing error: $error",
                    OkLogLevel.ERROR,
                )
            }
        }
    }

    /**
     * Runs an estimate whenever walletState changes, so a newly shown address gets gas numbers
     * before any deposit. Errors end this collector after being logged.
     */
    fun estimateGasPriceAsync() {
        logger.logEventMessage(
            TAG,
            "#estimateGasPriceAsync",
            OkLogLevel.INFO,
        )
        // walletState is already conflated. The extra buffer keeps at most the latest state while
        // a slower estimate runs.
        walletState
            .buffer(1, BufferOverflow.DROP_OLDEST)
            .onEach { state -> estimateGasPriceIfNecessary(state) }
            .catch { error ->
                logger.logEventMessage(
                    TAG,
                    "#estimateGasPriceAsync():\n${error.stackTraceToString()}",
                    OkLogLevel.ERROR,
                )
            }
            .launchIn(coroutineScope)
    }

    /**
     * Estimates a 1000-unit transfer from the state's address to the deposit address and stores
     * gas and price in gasAndPriceState. It also runs directly before a deposit and then still
     * obeys the cache window.
     */
    private suspend fun estimateGasPriceIfNecessary(state: WalletUIStateV2) {
        withContext(dispatcherProvider.io()) {
            val toAddress = getWalletAddress()
            val fromAddress = state.addressOf()
            // True only after 60 s have passed since the last estimate where both calls succeeded.
            val cacheTimeout =
                System.currentTimeMillis() > lastGasEstimateMillis.get() + gasCacheMillis
            // the estimate is still cached or an address is missing
            if (!cacheTimeout || toAddress.isNullOrBlank() || fromAddress.isNullOrBlank()) {
                return@withContext
            }
            // The sender gets a "0x" prefix, while the receiver stays unprefixed for the padding
            // in buildTokenTransfer.
            val prefixedFromAddress =
                fromAddress.takeIf { from ->
                    from.startsWith("0x")
                } ?: "0x$fromAddress"
            // A fixed 1000-unit amount is used only to estimate gas, and the real deposit amount
            // does not change the estimate.
            val ethTransaction =
                buildTokenTransfer(
                    fromAddress = prefixedFromAddress,
                    toAddress = toAddress,
                    amount = BigInteger("1000")
                )
            val result = web3Repository.getGasAndPrice(ethTransaction)
            // Parses optional-0x hex. "0x1f4" gives 500. A blank or non-hex value is logged and
            // becomes zero instead of failing.
            val bigGas =
                try {
                    val gasString =
                        result.gas.takeIf { it.startsWith("0x") }?.substring(2) ?: result.gas
                    BigInteger(gasString, 16)
                } catch (ex: Exception) {
                    logger.logEventMessage(
                        TAG,
                        "#estimateGasPrice\n${ex.stackTraceToString()}",
                        OkLogLevel.ERROR,
                    )
                    BigInteger.ZERO
                }
            val bigGasPrice =
                try {
                    val gasPriceString =
                        result.gasPrice.takeIf { it.startsWith("0x") }?.substring(2) ?: result.gasPrice
                    BigInteger(gasPriceString, 16)
                } catch (ex: Exception) {
                    logger.logEventMessage(
                        TAG,
                        "#estimateGasPrice\n${ex.stackTraceToString()}",
                        OkLogLevel.ERROR,
                    )
                    BigInteger.ZERO
                }
            logger.logEventMessage(
                TAG,
                "gas($bigGas), gasPrice($bigGasPrice), bothCallsSuccess(${result.bothCallsSuccess})",
                OkLogLevel.INFO,
            )
            gasAndPriceState.value = GasAndPrice(
                gas = bigGas,
                price = bigGasPrice,
            )
            // The new values are stored even when a call failed, but the timestamp only moves on
            // full success, so a partial failure is retried on the next state change.
            if (result.bothCallsSuccess) {
                lastGasEstimateMillis.set(System.currentTimeMillis())
            }
        }
    }

    /**
     * Returns the pairings as they are for zero or one. With several, it logs a warning and orders
     * them by topic descending.
     */
    private suspend fun getPairings(): List<Core.Model.Pairing> {
        return withContext(dispatcherProvider.io()) {
            val pairings = CoreClient.Pairing.getPairings()
            when {
                pairings.isEmpty() -> {
                    logger.logEventMessage(
                        TAG,
                        "#getPairings() empty",
                        OkLogLevel.INFO
                    )
                    listOf()
                }

                // Wraps the single pairing in a new list.
                pairings.size == 1 -> {
                    logger.logEventMessage(
                        TAG,
                        "#getPairings() ${pairings[0].topic}",
                        OkLogLevel.INFO
                    )
                    listOf(pairings[0])
                }

                else -> {
                    logger.logEventMessage(
                        TAG,
                        "#getPairings(${pairings.size}) ${pairings.map { it.topic }}",
                        OkLogLevel.WARNING
                    )
                    // Descending topic order matches the order getSession uses for sessions.
                    pairings.sortedByDescending { it.topic }
                }
            }
        }
    }

    /**
     * Resolves at most one usable session. Any session without the eip155 namespace is
     * disconnected, and when several remain, all but the one with the greatest topic are
     * disconnected. The caller can therefore index the namespace safely.
     */
    private suspend fun getSession(): Sign.Model.Session? {
        return withContext(dispatcherProvider.io()) {
            val sessions = SignClient.getListOfActiveSessions()
            when {
                sessions.isEmpty() -> {
                    logger.logEventMessage(
                        TAG,
                        "#getSession() empty",
                        OkLogLevel.INFO
                    )
                    null
                }

                // A single invalid session is disconnected and treated as no session.
                sessions.size == 1 -> {
                    if (sessionContainsRequiredFields(sessions[0])) {
                        logger.logEventMessage(
                            TAG,
                            "#getSession() ${sessions[0]}",
                            OkLogLevel.INFO
                        )
                        sessions[0]
                    } else {
                        logger.logEventMessage(
                            TAG,
                            "#getSession() !containsRequiredFields: ${sessions[0]}",
                            OkLogLevel.ERROR
                        )
                        disconnectSession(sessions[0].topic)
                        null
                    }
                }

                else -> {
                    logger.logEventMessage(
                        TAG,
                        "#getSession(${sessions.size}) $sessions",
                        OkLogLevel.WARNING
                    )
                    // Sorting happens before filtering, so index 0 after the filter is the valid
                    // session with the greatest topic.
                    val filteredSessions =
                        sessions.sortedByDescending { it.topic }.filter { session ->
                            val containsRequired =
                                sessionContainsRequiredFields(session)
                            if (!containsRequired) {
                                logger.logEventMessage(
                                    TAG,
                                    "#getSession() !containsRequiredFields: $session",
                                    OkLogLevel.WARNING
                                )
                                disconnectSession(session.topic)
                                false
                            } else {
                                true
                            }
                        }

                    when {
                        filteredSessions.isEmpty() -> {
                            logger.logEventMessage(
                                TAG,
                                "#getSession() empty after filter",
                                OkLogLevel.INFO
                            )
                            null
                        }

                        filteredSessions.size == 1 -> {
                            logger.logEventMessage(
                                TAG,
                                "#getSession() after filter: ${filteredSessions[0]}",
                                OkLogLevel.INFO
                            )
                            filteredSessions[0]
                        }

                        else -> {
                            // Keeps index 0 and disconnects the rest. With valid topics "c", "b"
                            // and "a", "c" is kept and "b" and "a" are disconnected.
                            filteredSessions.forEachIndexed { index, expiredSession ->
                                if (index != 0) {
                                    logger.logEventMessage(
                                        TAG,
                                        "#getSession() disconnect: $expiredSession",
                                        OkLogLevel.WARNING
                                    )
                                    disconnectSession(expiredSession.topic)
                                }
                            }
                            logger.logEventMessage(
                                TAG,
                                "#getSession() after filter & disconnect: ${filteredSessions.firstOrNull()}",
                                OkLogLevel.INFO
                            )
                            filteredSessions.firstOrNull()
                        }
                    }
                }
            }
        }
    }

    /**
     * The only field checked is the presence of the eip155 key in the session's namespaces.
     */
    private suspend fun sessionContainsRequiredFields(session: Sign.Model.Session): Boolean {
        return withContext(dispatcherProvider.default()) {
            session.namespaces.containsKey(getNamespace())
        }
    }

    /**
     * Maps (session, pairings, profile) to walletState. No session gives Connect, after dropping
     * leftover pairings. Otherwise the wallet account for the configured chain is compared with
     * the profile address, giving VerifyAddress, ShowAddress or SwitchAccount.
     */
    private fun observeSessionPairProfile() {
        // The collection started below keeps running for the life of the scope and is started
        // again after an error. Later connects only need a sessionChanges emission, not a new
        // subscription.
        if (observing.get()) return
        observing.set(true)
        // The 500 ms debounce folds a burst of sign events into one re-read. combine also re-runs
        // the body whenever the profile emits, reusing the last session read.
        sessionChanges
            .debounce(500L)
            .map { getSession() to getPairings() }
            .combine(
                profileRepository.observeProfile().map { profile -> ((profile as? Outcome.Success<*>)?.data ?: profile) as? ProfileModel }
            ) { (session, pairings), profile ->
                if (session == null) {
                    if (pairings.isEmpty()) {
                        logger.logEventMessage(
                            TAG,
                            "<WalletUIStateV2.Connect> 1",
                            OkLogLevel.INFO
                        )
                        walletState.value = WalletUIStateV2.Connect
                        return@combine
                    }
                    for (pairing in pairings) {
                        disconnectPairing(pairing.topic)
                    }
                    logger.logEventMessage(
                        TAG,
                        "<WalletUIStateV2.Connect> 2",
                        OkLogLevel.INFO
                    )
                    walletState.value = WalletUIStateV2.Connect
                    return@combine
                }
                // Cannot be null because getSession only returns sessions that contain this key.
                val namespace = session.namespaces[getNamespace()]!!
                // Keeps CAIP-10 style accounts for the configured chain, ignoring case. With chain
                // id "10", "eip155:10:0xAb" is kept and "eip155:1:0xCd" is dropped.
                val accountAddresses =
                    namespace.accounts.filter { account ->
                        account.startsWith(
                            "${getNamespace()}:${getChainId()}:",
                            ignoreCase = true
                        )
                    }
                // Strips the "eip155:<chain>:" prefix and takes the greatest address in descending
                // order. It is null when no account matches the chain.
                val first =
                    accountAddresses.map { account ->
                        account.substring(
                            "${getNamespace()}:${getChainId()}:".length
                        )
                    }
                        .sortedDescending()
                        .firstOrNull()
                // The profile is null when observeProfile emits something that is neither a
                // ProfileModel nor a Success wrapping one.
                val currentProfileAddress = profile?.walletAddress
                // Without a saved address the user must sign to verify. A missing wallet account
                // becomes an empty address.
                if (currentProfileAddress.isNullOrBlank()) {
                    logger.logEventMessage(
                        TAG,
                        "<WalletUIStateV2.Verify>",
                        OkLogLevel.INFO
                    )
                    walletState.value = WalletUIStateV2.VerifyAddress(
                        addressInWalletConnect = first.orEmpty(),
                        sessionTopic = session.topic,
                        uri = session.metaData?.redirect
                    )
                } else {
                    val profileAddress = profile?.walletAddress ?: ""
                    // Compared ignoring case, so "0xAB" in the profile matches "0xab" from the
                    // wallet. A null first never matches a non-empty profile address.
                    val saved = profileAddress.equals(other = first, ignoreCase = true)
                    if (saved) {
                        logger.logEventMessage(
                            TAG,
                            "<WalletUIStateV2.ShowAddress>",
                            OkLogLevel.INFO
                        )
                        walletState.value = WalletUIStateV2.ShowAddress(
                            address = profileAddress,
                            sessionTopic = session.topic,
                            uri = session.metaData?.redirect
                        )
                    } else {
                        logger.logEventMessage(
                            TAG,
                            "<WalletUIStateV2.SwitchAccount>",
                            OkLogLevel.INFO
                        )
                        walletState.value = WalletUIStateV2.SwitchAccount(
                            addressInProfile = profileAddress,
                            addressInWalletConnect = first.orEmpty(),
                            uri = session.metaData?.redirect
                        )
                    }
                }
            }.catch { error ->
                logger.logEventMessage(
                    TAG,
                    "#observeSessionPairProfile():\n${error.stackTraceToString()}",
                    OkLogLevel.ERROR,
                )
                // Clears the guard so observation can start again. If the relay is down, the next
                // connected == true event restarts it instead.
                observing.set(false)
                if (connected.value == true) {
                    observeSessionPairProfile()
                }
            }.flowOn(
                dispatcherProvider.io()
            ).launchIn(
                scope = coroutineScope,
            )
    }

    /**
     * Runs the package-level validateTokenDeposit on the default dispatcher, passing this view
     * model and a fresh empty list.
     */
    private suspend fun validateTokenDeposit(
        amount: BigInteger,
        amountTag: String,
        fromAddress: String,
        toAddress: String?,
    ): Outcome<Unit> {
        return withContext(dispatcherProvider.default()) {
            // Uses the fully qualified name so the call reaches the package-level function and not
            // this private method.
            trivia.ui_adapter.transfer_web3.validateTokenDeposit(amount, amountTag, mutableListOf(), fromAddress, this@WalletConnectV2VM, toAddress)
        }
    }

    /**
     * Returns the error only if the error callback ran before SignClient.disconnect returned.
     * Otherwise it returns null, which callers treat as success.
     */
    private suspend fun disconnectSession(sessionTopic: String): Throwable? {
        logger.logEventMessage(
            TAG,
            "#disconnectSession($sessionTopic)",
            OkLogLevel.INFO,
        )
        return withContext(dispatcherProvider.io()) {
            var disconnectError: Throwable? = null
            // The success callback does nothing. Only the error is captured.
            SignClient.disconnect(
                Sign.Params.Disconnect(sessionTopic),
                {},
                { error -> disconnectError = error.throwable },
            )
            disconnectError
        }
    }

    /**
     * Like disconnectSession, but limited to 500 ms. After a timeout the result counts as success
     * and a session re-read is triggered so walletState catches up.
     */
    private suspend fun disconnectPairing(pairingTopic: String): Throwable? {
        logger.logEventMessage(
            TAG,
            "#disconnectPairing($pairingTopic)",
            OkLogLevel.INFO
        )
        return withContext(dispatcherProvider.io()) {
            try {
                // The timeout bounds only this block. The error is kept only if the callback ran
                // before it ends.
                val error = withTimeout(timeMillis = 500) {
                    var disconnectError: Throwable? = null
                    CoreClient.Pairing.disconnect(pairingTopic) { coreError ->
                        logger.logEventMessage(
                            TAG,
                            "#disconnectPairing($pairingTopic): $coreError",
                            OkLogLevel.ERROR
                        )
                        disconnectError = coreError.throwable
                    }
                    disconnectError
                }
                error
            } catch (ex: TimeoutCancellationException) {
                // Forces the observer to re-read pairings after a disconnect that did not finish
                // in time.
                sessionChanges.tryEmit(value = Unit)
                null
            }
        }
    }

    /**
     * With no session shown (Connect or Loading) it reports success at once. Otherwise it
     * disconnects every active session and pairing, clears the saved profile address, then reports
     * success. onCloseSuccess runs only if the tag is still registered.
     */
    fun disconnectPairingAndSessionAsync(
        tag: String,
        onCloseSuccess: () -> Unit,
    ) {
        // Decided from the screen state before launching, not from the live session list.
        val areDisconnected =
            walletState.value is WalletUIStateV2.Connect ||
                    walletState.value is WalletUIStateV2.Loading
        if (!areDisconnected) {
            logger.logEventMessage(
                "web3_walletconnect",
                "#disconnectPairingAndSession",
                OkLogLevel.INFO,
            )
            coroutineScope.launch(this@WalletConnectV2VM.dispatcherProvider.io()) {
                var disconnectedSession = false
                var disconnectedPairing = false
                // Active sessions are read directly instead of through getSession, so invalid and
                // extra sessions are disconnected too.
                val sessions = SignClient.getListOfActiveSessions()
                for (session in sessions) {
                    val disconnectedError =
                        this@WalletConnectV2VM.disconnectSession(session.topic)
                    if (!disconnectedSession) {
                        disconnectedSession =
                            disconnectedError == null
                    }
                }
                // getPairings only orders the list. Every returned pairing is disconnected.
                val pairings = this@WalletConnectV2VM.getPairings()
                for (pairing in pairings) {
                    val disconnectedError =
                        this@WalletConnectV2VM.disconnectPairing(pairing.topic)
                    if (!disconnectedPairing) {
                        disconnectedPairing =
                            disconnectedError == null
                    }
                }
                // Only session results count. At least one session disconnect must report no error
                // before the address is removed and success is reported. With no active sessions
                // neither happens.
                val areDisconnected =
                    disconnectedSession
                if (areDisconnected) {
                    this@WalletConnectV2VM.removeWalletAddress.removeAddress()
                    // The callback is dropped if the screen has gone, but the profile address is
                    // still removed.
                    if (screenTags.contains(tag)) {
                        onCloseSuccess()
                    }
                }
            }
        } else {
            // Runs on the caller's thread, with nothing to disconnect.
            if (screenTags.contains(tag)) {
                onCloseSuccess()
            }
        }
    }

    /**
     * Proposes a session on the given pairing for a single eip155 chain using the configured
     * methods and events. The resulting approval arrives as an ApprovedSession event, which
     * refreshes walletState. onSuccess only means the proposal was sent.
     */
    fun startPairingAndSessionAsync(
        pairing: Core.Model.Pairing,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Set before connecting so screens can tell a verification is in progress.
        verifying = true
        val namespace = getNamespace()
        val scopedChainId = getChainId()
        // For example, a configured chain id of "0x1a" gives "eip155:26".
        val chainId = "$namespace:$scopedChainId"
        val requiredNamespaces =
            mapOf(
                Pair(
                    first = "eip155",
                    second = Sign.Model.Namespace.Proposal(
                        chains = listOf(chainId),
                        methods = getRequestMethodNames(),
                        events = getSubscribedEventNames(),
                    )
                )
            )
        // The proposal key "eip155" must equal getNamespace(), or the approved session fails the
        // getSession check and is disconnected.
        val connectParams = Sign.Params.Connect(
            namespaces = requiredNamespaces,
            pairing = pairing
        )
        // Both callbacks are forwarded without a tag check, unlike the async request methods.
        SignClient.connect(
            connect = connectParams,
            onSuccess = {
                logger.logEventMessage(
                    TAG,
                    "#connect(${pairing.topic}): onSuccess",
                    OkLogLevel.INFO
                )
                onSuccess()
            },
            onError = { error ->
                logger.logEventMessage(
                    TAG,
                    "#connect(${pairing.topic}):${error.throwable.stackTraceToString()}",
                    OkLogLevel.ERROR
                )
                onError(error.throwable)
            }
        )
    }

    /**
     * Fetches a server nonce, asks the wallet to personal_sign the message plus nonce, and on a
     * signature response stores the address through setWalletAddressAsync. onRequested means the
     * request reached the wallet, and success or rejection arrive later through the callback
     * slots.
     */
    fun verifyAddressAsync(
        tag: String,
        sessionTopic: String,
        address: String,
        message: String,
        getTextOfTag: (ValidationTag) -> String,
        onRequested: () -> Unit,
        onSuccess: () -> Unit,
        onError: (UIResultState.Error<*>) -> Unit,
    ) {
        logger.logEventMessage(
            TAG,
            "#verifyAddressAsync",
            OkLogLevel.INFO,
        )
        coroutineScope.launch(this@WalletConnectV2VM.dispatcherProvider.io()) {
            try {
                // Clears the flag set by startPairingAndSessionAsync as soon as verification
                // starts.
                this@WalletConnectV2VM.setVerifying(false)
                val nonceOutcome =
                    this@WalletConnectV2VM.getWalletVerifyNonce.getVerifyNonce() as Outcome<*>
                val isSuccess = nonceOutcome is Outcome.Success
                if (isSuccess) {
                    val successOutcome = nonceOutcome as Outcome.Success<out String>
                    val nonce = successOutcome.data
                    // The nonce is appended after "\n:". Message "Hi" and nonce "42" give
                    // "Hi\n:42", and this exact text is later sent as the payload next to the
                    // signature.
                    val payload = "$message\n:$nonce"
                    // The payload is sent as 0x-prefixed hex of its text.
                    val ethSign = EthSign(
                        address,
                        "0x${payload.toHex()}",
                        SignType.PersonalSign,
                    )
                    try {
                        ethSign.validate()
                        val params = ethSign.toList()
                        // Builds the two params into a JSON array string by hand, in the order
                        // ethSign.toList returns them.
                        val valueOfParams = "[\"${params[0]}\", \"${params[1]}\"]"
                        val sendRequestParams =
                            Sign.Params.Request(sessionTopic, HEX_REQUEST_METHOD_PERSONAL_SIGN, valueOfParams, getNamespace() + ":" + getChainId())
                        // Stored before the request is sent, so a fast response already finds the
                        // callback. This replaces any earlier pending personal_sign callback.
                        personalSignSuccessCallback = { signature ->
                            setWalletAddressAsync(
                                tag,
                                address,
                                signature,
                                payload,
                                getTextOfTag,
                                onSuccess,
                                onError,
                            )
                        }
                        // A wallet rejection carries no cause, so an empty Throwable is wrapped as
                        // an unknown failure.
                        personalSignRejectedCallback = {
                            if (screenTags.contains(tag)) {
                                onError(
                                    toErrorState(
                                        outcome = Outcome.Error<Unit>(
                                            FailureType.Unknown(
                                                error = Throwable()
                                            )
                                        ),
                                        getTextOfTag = getTextOfTag,
                                    )
                                )
                            }
                        }
                        // The chain is passed as "eip155:<decimal id>", the same form used in the
                        // session proposal.
                        SignClient.request(
                            request = sendRequestParams,
                            onSuccess = {
                                if (screenTags.contains(tag)) {
                                    onRequested()
                                }
                            },
                            onError = { error ->
                                if (screenTags.contains(tag)) {
                                    onError(
                                        toErrorState(
                                            outcome = Outcome.Error<Unit>(
                                                FailureType.Unknown(
                                                    error = error.throwable
                                                )
                                            ),
                                            getTextOfTag = getTextOfTag,
                                        )
                                    )
                                }
                            }
                        )
                    } catch (ex: Exception) {
                        logger.logEventMessage(
                            TAG,
                            "<-- ethSign(ethSign)\n${ex.stackTraceToString()}",
                            OkLogLevel.WARNING,
                        )
                        if (screenTags.contains(tag)) {
                            onError(
                                toErrorState(
                                    outcome = Outcome.Error<Unit>(
                                        FailureType.Unknown(
                                            error = ex
                                        )
                                    ),
                                    getTextOfTag = getTextOfTag,
                                )
                            )
                        }
                    }
                } else {
                    // Any outcome that is not Success is treated as Error here. A nonce failure is
                    // passed on with its original failure type.
                    val outcome = nonceOutcome as Outcome.Error<*>
                    logger.logEventMessage(
                        TAG,
                        "<-- nonceOutcomeError(ethSign)${outcome.failure}",
                        OkLogLevel.WARNING,
                    )
                    if (screenTags.contains(tag)) {
                        onError(
                            toErrorState(
                                outcome = outcome,
                                getTextOfTag = getTextOfTag,
                            )
                        )
                    }
                }
            } catch (ex: Exception) {
                logger.logEventMessage(
                    TAG,
                    "<-- Error(ethSign)\n${ex.stackTraceToString()}",
                    OkLogLevel.WARNING,
                )
                if (screenTags.contains(tag)) {
                    onError(
                        toErrorState(
                            outcome = Outcome.Error<Unit>(
                                FailureType.Unknown(
                                    error = ex
                                )
                            ),
                            getTextOfTag = getTextOfTag,
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends address, signature and signed payload to updateWalletAddress and reports the result.
     * On success the profile flow is expected to emit the new address, which moves walletState to
     * ShowAddress.
     */
    private fun setWalletAddressAsync(
        tag: String,
        address: String,
        signature: String,
        message: String,
        getTextOfTag: (ValidationTag) -> String,
        onSuccess: () -> Unit,
        onError: (UIResultState.Error<*>) -> Unit,
    ) {
        logger.logEventMessage(
            TAG,
            "#setWalletAddressAsync",
            OkLogLevel.INFO,
        )
        coroutineScope.launch {
            // Runs on the main dispatcher. loading is reset on both the outcome and the exception
            // path.
            this@WalletConnectV2VM.loading.emit(true)
            try {
                val setWalletAddressOutcome: Outcome<*> =
                    this@WalletConnectV2VM.updateWalletAddress.updateAddress(
                        address = address,
                        signature = signature,
                        payload = message,
                    )
                // Reset before reporting, so the screen is no longer loading when the callback
                // runs.
                this@WalletConnectV2VM.loading.emit(false)
                if (setWalletAddressOutcome is Outcome.Error) {
                    logger.logEventMessage(
                        TAG,
                        "Error(setWalletAddressAsync)",
                        OkLogLevel.WARNING,
                    )
                    if (screenTags.contains(tag)) {
                        onError(
                            toErrorState(
                                outcome = setWalletAddressOutcome,
                                getTextOfTag = getTextOfTag,
                            )
                        )
                    }
                } else {
                    logger.logEventMessage(
                        TAG,
                        "Success(setWalletAddressAsync)",
                        OkLogLevel.INFO,
                    )
                    if (screenTags.contains(tag)) {
                        onSuccess()
                    }
                }
            } catch (ex: Exception) {
                this@WalletConnectV2VM.loading.emit(false)
                logger.logEventMessage(
                    TAG,
                    "Error(setWalletAddressAsync)\n${ex.stackTraceToString()}",
                    OkLogLevel.ERROR,
                )
                if (screenTags.contains(tag)) {
                    onError(
                        toErrorState(
                            outcome = Outcome.Error<Unit>(
                                FailureType.Unknown(
                                    error = ex
                                )
                            ),
                            getTextOfTag = getTextOfTag,
                        )
                    )
                }
            }
        }
    }

    /**
     * Validates the amount, refreshes gas if the cache has expired, and asks the wallet to send
     * the token transfer to the deposit address. onRequested means the request reached the wallet,
     * and the outcome arrives later through the send-transaction callback slots.
     */
    fun depositTokenAsync(
        tag: String,
        sessionTopic: String,
        amount: BigInteger,
        getTextOfTag: (ValidationTag) -> String,
        onRequested: () -> Unit,
        onSuccess: () -> Unit,
        onError: (UIResultState.Error<*>) -> Unit,
    ) {
        // Deposits need a verified address shown on screen. In any other state onError runs at
        // once on the caller's thread, with no tag check.
        val walletStateSnapshot2 =
            walletState.value as? WalletUIStateV2.ShowAddress ?: run {
                val unknownException =
                    Outcome.Error<Unit>(
                        FailureType.Unknown(
                            error = Throwable(),
                        )
                    )
                onError(
                    toErrorState(
                        outcome = unknownException,
                        getTextOfTag = getTextOfTag,
                    )
                )
                return
            }
        // Uses the address captured before launch, so a state change during the call does not
        // change the sender.
        coroutineScope.launch(this@WalletConnectV2VM.dispatcherProvider.io()) {
            val cashoutAddress = getWalletAddress()
            // The sender is given a "0x" prefix when missing, for both validation and the
            // transaction.
            val fromAddress = walletStateSnapshot2.address.let { address ->
                if (!address.startsWith("0x")) {
                    "0x$address"
                } else {
                    address
                }
            }
            // Takes the amount label from getTextOfTag and the deposit address, which may be null.
            val isDepositVerified =
                this@WalletConnectV2VM.validateTokenDeposit(
                    amount = amount,
                    amountTag = getTextOfTag(ValidationTag.Amount),
                    fromAddress = fromAddress,
                    toAddress = cashoutAddress,
                )
            if (isDepositVerified is Outcome.Error) {
                // display error if tagIsVisible
                // !tagIsVisible -> return
                if (this@WalletConnectV2VM.screenTags.contains(tag)) {
                    onError(
                        toErrorState(
                            outcome = isDepositVerified,
                            getTextOfTag = getTextOfTag,
                        )
                    )
                }
            } else {
                logger.logEventMessage(
                    TAG,
                    "#depositTokenAsync(${amount.toString()})",
                    OkLogLevel.INFO,
                )
                // Inside the 60 s window this does nothing and the cached gas is used.
                this@WalletConnectV2VM.estimateGasPriceIfNecessary(walletStateSnapshot2)
                val gasAndPrice = gasAndPriceState.value
                // Gas and price are sent as 0x-prefixed hex. A zero estimate becomes "0x0".
                val ethTransaction = buildTokenTransfer(
                    fromAddress = fromAddress,
                    toAddress = cashoutAddress!!,
                    amount = amount,
                    gas = "0x${gasAndPrice.gas.toString(16)}",
                    gasPrice = "0x${gasAndPrice.price.toString(16)}"
                )
                try {
                    ethTransaction.validate()
                    val t = listOf(ethTransaction)
                    // The request params are a JSON array holding the single transaction object.
                    val jsonT = gson.toJson(t)
                    val sendRequestParams = Sign.Params.Request(sessionTopic, HEX_REQUEST_METHOD_SEND_TRANSACTION, jsonT, getNamespace() + ":" + getChainId())
                    // The transaction hash passed by the response handler is ignored, and the
                    // screen only gets onSuccess.
                    sendTransactionSuccessCallback = {
                        if (screenTags.contains(tag)) {
                            onSuccess()
                        }
                    }
                    sendTransactionRejectedCallback = {
                        if (screenTags.contains(tag)) {
                            onError(
                                toErrorState(
                                    outcome = Outcome.Error<Unit>(
                                        FailureType.Unknown(
                                            error = Throwable()
                                        )
                                    ),
                                    getTextOfTag = getTextOfTag,
                                )
                            )
                        }
                    }
                    // The request uses the topic passed by the caller, not the topic held in the
                    // ShowAddress state.
                    SignClient.request(
                        request = sendRequestParams,
                        onSuccess = {
                            if (screenTags.contains(tag)) {
                                onRequested()
                            }
                        },
                        onError = { error ->
                            if (screenTags.contains(tag)) {
                                onError(
                                    toErrorState(
                                        outcome = Outcome.Error<Unit>(
                                            FailureType.Unknown(
                                                error = error.throwable
                                            )
                                        ),
                                        getTextOfTag = getTextOfTag,
                                    )
                                )
                            }
                        }
                    )
                } catch (ex: Exception) {
                    logger.logEventMessage(
                        TAG,
                        "<-- Error(ethTransaction)\n${ex.stackTraceToString()}",
                        OkLogLevel.WARNING,
                    )
                    if (this@WalletConnectV2VM.screenTags.contains(tag)) {
                        onError(
                            toErrorState(
                                outcome = Outcome.Error<Unit>(
                                    FailureType.Unknown(
                                        error = ex
                                    )
                                ),
                                getTextOfTag = getTextOfTag,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Reports progress and results through uiResults instead of callbacks, so they reach whichever
     * screen is collecting, with no tag check.
     */
    fun cashoutTokenAsync(
        amount: BigDecimal,
        toAddress: String,
        getTextOfTag: (ValidationTag) -> String,
    ) {
        coroutineScope.launch {
            // With no collector this Loading is lost, because uiResults has no replay.
            uiResults.tryEmit(UIResultState.Loading<Unit>())
            try {
                val cashoutOutcome = cashoutRequest(
                    toAddress,
                    amount,
                )
                // Only Success is tracked and wrapped directly. Every other outcome goes through
                // the shared mapOutcome.
                when (cashoutOutcome) {
                    is Outcome.Success -> {
                        tracker.trackEvent(
                            event = "trivia_cashout_success",
                        )
                        uiResults.tryEmit(UIResultState.Success(cashoutOutcome.data))
                    }

                    else -> uiResults.tryEmit(
                        mapOutcome(
                            cashoutOutcome,
                            getTextOfTag,
                        )
                    )
                }
            } catch (ex: Exception) {
                uiResults.tryEmit(
                    mapOutcome(
                        Outcome.Error<Unit>(FailureType.Unknown(error = ex)),
                        getTextOfTag,
                    )
                )
            }
        }
    }

    /**
     * The method names must match both the proposed methods and the names compared in the response
     * router.
     */
    private companion object {
        const val TAG = "web3_walletconnect_2"
        const val HEX_REQUEST_METHOD_PERSONAL_SIGN = "personal_sign"
        const val HEX_REQUEST_METHOD_SEND_TRANSACTION = "eth_sendTransaction"
    }

    /**
     * Keeps the original failure and adds a long-duration render option built by the shared
     * mapper.
     */
    private fun toErrorState(
        outcome: Outcome.Error<*>,
        getTextOfTag: (ValidationTag) -> String,
    ): UIResultState.Error<*> =
        UIResultState.Error<Unit>(
            outcome.failure,
            toErrorRenderOption(
                outcome.failure,
                getTextOfTag,
                GeneralDuration.LONG,
            )
        )
}
