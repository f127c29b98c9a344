/*
 * Holds fullscreen ad containers keyed by location name and publishes which ad types are enabled.
 * Other code fills adContainers; setting adsEnabled to true snapshots the ad types of the non-null
 * containers into adsState on the main dispatcher. getRewardedAdFlags reads that snapshot, so it
 * reports false until one is published, whereas hasAfterAdsAvailable reads the containers live and
 * is gated only by adsEnabled.
 */
package trivia.ui_adapter.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import trivia.library.ads.AdContainer
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.FullscreenAdType
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class HomeAdViewModel(
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : ViewModel() {

    /**
     * Keys are AdLocation names or other strings such as the "Aft." prefixed ones; null entries
     * stay in the map but are left out of the enabled snapshot.
     */
    val adContainers = mutableMapOf<String, AdContainer?>()

    // Enabling ads refreshes the published map of enabled ad types
    @Volatile
    var adsEnabled: Boolean = false
        set(value) {
            field = value
            if (value) {
                updateEnabledAds()
            }
        }

    val adsState = MutableStateFlow<Map<String, FullscreenAdType>?>(null)

    // Returns: Pair(isRewardedTypeBefore, isRewardedTypeBeforeModule)
    fun getRewardedAdFlags(): Pair<Boolean, Boolean> {
        // A null state means no snapshot has been published yet, so both flags are false.
        val state = adsState.value ?: return false to false
        val beforeIsRewarded = state[AdLocation.BeforeVip.name] == FullscreenAdType.Rewarded
        val beforeModuleIsRewarded = state[AdLocation.BeforePublicVip.name] == FullscreenAdType.Rewarded
        return beforeIsRewarded to beforeModuleIsRewarded
    }

    fun hasAfterAdsAvailable(): Boolean {
        if (!adsEnabled) return false

        val after = adContainers[AdLocation.AfterPublicVip.name]
        val afterVip = adContainers[AdLocation.AfterVip.name]
        val afterTraining = adContainers[AdLocation.AfterPracticeMode.name]
        // Picks the first prefixed container that is available, so the check below is true
        // whenever any such container reports availability.
        val afterExam = adContainers
            .filterKeys { it.startsWith("Aft.") }
            .values
            .firstOrNull { it?.isAvailable == true }

        return after?.isAvailable == true ||
                afterVip?.isAvailable == true ||
                afterTraining?.isAvailable == true ||
                afterExam?.isAvailable == true
    }

    fun updateEnabledAds() {
        viewModelScope.launch(dispatcherProvider.main()) {
            // The snapshot is taken when the coroutine runs, so containers added afterwards appear
            // only after another call.
            val enabledAdsMap = mutableMapOf<String, FullscreenAdType>()
            adContainers.forEach {
                if (it.value != null) {
                    enabledAdsMap[it.key] = it.value!!.adType
                }
            }
            logger.logEventMessage("ads_enabled", enabledAdsMap.toString(), OkLogLevel.DEBUG)
            adsState.tryEmit(enabledAdsMap)
        }
    }
}
