/*
 * Keeps one remote ad config per ad location and a map of instant ad types, read from remote
 * key-value storage and switched off when the session balance flow reports no ads. initialize()
 * must be called first: it collects that Boolean flow, and each change either fills every tracked
 * location with the default config or clears them and starts a retried fetch. The fetch loop and
 * its async per-location reads run in scope, while the collector runs in balanceScope, so
 * cancelling fetches leaves the collector running. configReadyFlow turns true once configs are
 * usable, and getAdConfig and getInstantAdType read the shared state.
 */
package trivia.ui_adapter.core.ad

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.RemoteAdConfig
import trivia.library.ads.model.RemoteInstantAdType
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class AdConfigManager(
    private val sessionConfigs: SessionConfigs,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val logger: OKLogger
) {

    /**
     * Fetch work lives here so the no-ads branch can cancel its children without touching the
     * balance collector in balanceScope.
     */
    private val scope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
    private val balanceScope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
    /**
     * Only locations outside ignorableLocations ever get a key, because the collector is the only
     * place keys are added; the fetch loop iterates these keys, and a null value marks a location
     * that is still unfetched.
     */
    private val configs: MutableMap<AdLocation, RemoteAdConfig?> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Starts false and is only ever set to true; tryEmit on a StateFlow always succeeds.
     */
    private val _configReadyFlow = MutableStateFlow(false)
    val configReadyFlow = _configReadyFlow.asStateFlow()

    /**
     * Gson needs the full generic type here, because a plain class reference would lose the key
     * and value types.
     */
    private val mapType: Type = object : TypeToken<Map<String, RemoteInstantAdType>>() {}.type
    private var instantAdTypeMap: Map<String, RemoteInstantAdType> = emptyMap()

    fun getInstantAdType(instantContestKey: String): RemoteInstantAdType? {
        // While the flag is still null, before the balance flow first emits, the lookup proceeds
        // as if ads were on.
        return if (noAdsFlag.get() == true) null else instantAdTypeMap[instantContestKey]
    }

    /**
     * Shared budget for fetch attempts; only the no-ads branch resets it, so a later fetch with
     * ads on continues from the previous count and start time.
     */
    private var retryCount = 0
    private var lastFetchTime = 0L

    /**
     * Starts null, so the first emission, true or false, always differs from it and is handled.
     */
    private val noAdsFlag = AtomicReference<Boolean?>(null)

    fun toPlacementKey(adLocation: AdLocation): String {
        return when (adLocation) {
            AdLocation.BeforePlayNow -> "ad_before_play_now"
            AdLocation.AfterPlayNow -> "ad_after_play_now"

            AdLocation.BeforePracticeMode -> "ad_before_practice"
            // Practice and single-player map to the same keys, so each pair is fetched twice with
            // one key.
            AdLocation.BeforeSinglePlayer -> "ad_before_practice"
            AdLocation.AfterPracticeMode -> "ad_after_practice"
            AdLocation.AfterSinglePlayer -> "ad_after_practice"

            AdLocation.BeforePublicVip -> "ad_before_public_vip"
            AdLocation.AfterPublicVip -> "ad_after_public_vip"

            AdLocation.BeforeVip -> "ad_before_vip"
            AdLocation.AfterVip -> "ad_after_vip"

            AdLocation.InfoBarScroll -> "ad_info_bar_scroll"
            AdLocation.AfterAvatarRandomize -> "ad_after_avatar_randomize"

            AdLocation.RewardMultiplier -> "ad_reward_multiplier"
        }
    }

    fun initialize() {
        logger.logEventMessage(
            "ads",
            "AdConfigManager#init",
            OkLogLevel.INFO
        )
        sessionConfigs.getBalanceFlow()
            .onEach { withoutAds ->
                if (noAdsFlag.getAndSet(withoutAds) == withoutAds) return@onEach
                logger.logEventMessage(
                    "ads",
                    "AdConfigManager#setNoAds(${withoutAds})",
                    OkLogLevel.INFO
                )
                if (withoutAds) {
                    // Stops any running fetch loop and its pending reads, which could otherwise
                    // overwrite the defaults written below.
                    scope.coroutineContext[Job]?.cancelChildren()
                    // Writing null first creates the keys; on the first emission the map is empty,
                    // and applyDefaultConfigs would have nothing to fill.
                    AdLocation.values().forEach {
                        if (!AdLocation.ignorableLocations().contains(it)) {
                            configs[it] = null
                        }
                    }
                    applyDefaultConfigs()
                    retryCount = 0
                    lastFetchTime = 0L
                    _configReadyFlow.tryEmit(true)
                } else {
                    AdLocation.values().forEach {
                        if (!AdLocation.ignorableLocations().contains(it)) {
                            configs[it] = null
                        }
                    }
                    // Clearing values to null makes isFetchSuccess false, so the retry loop
                    // actually runs.
                    fetchAllRemoteAdConfigs()
                }
            }.catch {
                logger.logEventMessage(
                    "ads",
                    "AdConfigManager#noAdsFlow: ${it.stackTraceToString()}",
                    OkLogLevel.ERROR
                )
            }.launchIn(balanceScope)
    }

    /**
     * With ads off every config is already the default, so the loop is told to stop.
     */
    private suspend fun isFetchSuccess(): Boolean =
        if (noAdsFlag.get() == true) true
        else withContext(dispatcherProvider.default()) {
            // Iterating a synchronized map requires holding its lock by hand.
            synchronized(configs) { configs.all { it.value != null } }
        }

    private fun applyDefaultConfigs() {
        synchronized(configs) { configs.keys.forEach { configs[it] = RemoteAdConfig.getDefault() } }
    }

    private fun defaultFailedConfigs() = synchronized(configs) {
        configs.keys.forEach { location ->
            if (configs[location] == null) {
                logger.logEventMessage(
                    "ads",
                    "AdConfigManager#defaultFailedConfigs(${location})",
                    OkLogLevel.INFO
                )
                configs[location] = RemoteAdConfig.getDefault()
            }
        }
    }

    private fun fetchAllRemoteAdConfigs() {
        scope.launch(dispatcherProvider.io()) {
            // Kept from earlier runs unless reset, so the 15 second window is measured from the
            // first fetch.
            if (lastFetchTime == 0L) lastFetchTime = System.currentTimeMillis()
            // Retry until every location has a config, at most 6 times within 15 seconds
            while (
                !isFetchSuccess() &&
                retryCount < 6 &&
                System.currentTimeMillis() < lastFetchTime + 15_000L
            ) {
                logger.logEventMessage(
                    "ads",
                    "AdConfigManager#fetchAllRemoteAdConfigs(retry:${retryCount})",
                    OkLogLevel.INFO
                )
                retryCount++
                instantAdTypeMap = fetchInstantAdTypeMap()

                // All reads start at once inside the lock, and the awaits below run outside it, so
                // the attempt lasts about as long as the slowest read.
                val keys = synchronized(configs) { configs.keys.map { it to fetchSingleAdConfigAsync(it, toPlacementKey(it)) } }
                keys.forEach {
                    configs[it.first] = it.second.await()
                }

                // A 1,250 ms pause per attempt; six attempts add 7.5 s of pauses, inside the 15 s
                // window unless reads are slow. The window is only checked before an attempt, so
                // one started at 14.9 s still completes.
                delay(5 * 250L)
            }
            logger.logEventMessage(
                "ads",
                "AdConfigManager Fetch Finish",
                OkLogLevel.INFO
            )
            // Any location whose raw read kept returning null ends with the default, so tracked
            // locations are non-null once ready is emitted.
            defaultFailedConfigs()
            _configReadyFlow.tryEmit(true)
        }
    }

    private suspend fun fetchInstantAdTypeMap(): Map<String, RemoteInstantAdType> =
        withContext(dispatcherProvider.io()) {
            try {
                val remoteStringValue =
                    remoteKeyValueStorage.getString("instant_ad_type_map")
                // A blank value gives an empty map; any parse failure, including a null result
                // caught by !!, is logged and also gives an empty map.
                if (remoteStringValue.isBlank()) emptyMap() else gson.fromJson<Map<String, RemoteInstantAdType>>(
                    remoteStringValue,
                    mapType
                )!!
            } catch (e: Throwable) {
                logger.logEventMessage(
                    "ads",
                    "fetchInstantAdTypeMap: ${e.describeThrowable()}",
                    OkLogLevel.ERROR
                )
                return@withContext emptyMap()
            }
        }

    private fun fetchSingleAdConfigAsync(
        location: AdLocation,
        configKey: String
    ): Deferred<RemoteAdConfig?> =
        scope.async {
            try {
                if (configKey.isBlank()) return@async RemoteAdConfig.getDefault()
                // A missing raw value returns null, which leaves the location unfetched and
                // triggers another attempt; a blank value or any exception yields the default,
                // which counts as success.
                val remoteStringValue = remoteKeyValueStorage.getRawString(configKey) ?: return@async null
                if (remoteStringValue.isBlank()) RemoteAdConfig.getDefault()
                else gson.fromJson(remoteStringValue, RemoteAdConfig::class.java)
            } catch (e: Throwable) {
                logger.logEventMessage(
                    "ads",
                    "AdConfigManager: ${e.describeThrowable()}",
                    OkLogLevel.ERROR
                )
                return@async RemoteAdConfig.getDefault()
            }
        }

    /**
     * Returns null for ignorable locations, and for tracked ones until the first fetch or the
     * no-ads branch fills them.
     */
    fun getAdConfig(location: AdLocation): RemoteAdConfig? = configs[location]

}
