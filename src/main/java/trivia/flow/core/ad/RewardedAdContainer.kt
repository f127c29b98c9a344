/*
 * Drives one rewarded ad slot for a single ad id: it asks TriviaAds to load an ad, records each
 * RewardedAdState the shared callback reports, and shows the ad when asked. A show request that
 * comes before an ad is ready sets isShowPending and starts or waits for a load, and the LOADED
 * callback then replays showAd with the stored payload. Closing the ad starts the next load and
 * passes the earned reward and payload to rewardAction. Load and show both do nothing unless
 * AdConsentContainer.noAds is true.
 */
package trivia.flow.core.ad

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.flow.core.model.DisplayingAd
import trivia.flow.core.model.LoadingState
import trivia.library.ads.AdContainer
import trivia.library.ads.TriviaAds
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.AdReward
import trivia.library.ads.model.FullscreenAdType
import trivia.library.ads.model.RewardedAdState
import trivia.library.core.ColorResource
import trivia.library.core.RxBus
import trivia.library.core.StringResource
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel

class RewardedAdContainer(
    private val triviaAds: TriviaAds,
    private val screenHost: Activity,
    private val coroutineScope: CoroutineScope,
    private val adConsentContainer: AdConsentContainer,
    private val adLocation: AdLocation,
    private val adId: String,
    private val rewardAction: (FullscreenAdType, AdReward?, Any?) -> Unit,
    private val showSnackbarMessage: (SnackbarMessageModel) -> Unit,
    private val showLoading: (loadingState: LoadingState) -> Unit,
    private val logger: OKLogger,
    private val tracker: OKTracker
) : AdContainer {

    /**
     * Set on LOADED and cleared on LOADING, FAILED, FAILED_TO_SHOW and CLOSED.
     */
    @Volatile
    private var loadedAd: Any? = null

    /**
     * Null until the first callback, and only the ad state callback writes it.
     */
    @Volatile
    private var adState: RewardedAdState? = null

    /**
     * Show rewarded ad after ad is loaded and callback returned
     */
    @Volatile
    override var isShowPending: Boolean = false

    /**
     * Set by EARNED and kept until CLOSED passes a copy to rewardAction.
     */
    @Volatile
    private var reward: AdReward? = null

    private lateinit var adStateCallback: (adId: String, rewardedAdState: RewardedAdState) -> Unit

    /**
     * Kept from the latest showAd that passed the consent check, so it can be replayed from LOADED
     * and handed to rewardAction on CLOSED.
     */
    @Volatile
    private var rewardedPayload: Any? = null

    override val adType: FullscreenAdType get() {
        return FullscreenAdType.Rewarded
    }

    override fun isLoaded(): Boolean {
        return adState is RewardedAdState.LOADED && loadedAd != null
    }

    override fun showAd(payload: Any?, isByUser: Boolean) {
        logger.logEventMessage("ads","#showRewardedAd:${adId}, adState=${getAdStateName()}, adConsentObtained:${AdConsentContainer.noAds}", OkLogLevel.INFO)
        // Without noAds the request is dropped, not queued: the spinner is hidden, a user request
        // gets a short snackbar, consent is requested again, and isShowPending is left as it was.
        if (!AdConsentContainer.noAds) {
            emitLoadingState(LoadingState(false, null))
            if (isByUser) {
                showSnackbarMessage(
                    SnackbarMessageModel(
                        message = TextModel(textResource = StringResource(R.string.ad_loading_wait)),
                        duration = GeneralDuration.SHORT,
                        backgroundColorResource = ColorResource(trivia.library.assets.R.color.accentColor)
                    )
                )
            }
            adConsentContainer.getLatestAdConsent(isByUser)
            return
        }

        rewardedPayload = payload

        // While a load is running, the show is only marked pending, and the LOADED callback calls
        // showAd again with isByUser false.
        if (adState == RewardedAdState.LOADING) {
            isShowPending = true
            if (isByUser) emitLoadingState(LoadingState(true, R.string.ad_loading_wait))
            return
        }

        // If no load has run yet or the last ad was closed, a new load starts and the show waits
        // for it.
        if (adState == null || adState == RewardedAdState.CLOSED) {
            isShowPending = true
            logger.logEventMessage("ads","#showRewardedAd:${adId}, loadRewardedAd first because adState=${getAdStateName()}", OkLogLevel.INFO)
            if (isByUser) emitLoadingState(LoadingState(true, R.string.ad_loading_wait))
            loadAd()
            return
        }

        if (adState == RewardedAdState.FAILED) {
            isShowPending = true
            logger.logEventMessage("ads","#showRewardedAd:${adId}, loadRewardedAd first because adState=${getAdStateName()}", OkLogLevel.INFO)
            if (isByUser) emitLoadingState(LoadingState(true, R.string.ad_failed_retrying))
            loadAd()
            return
        }

        /* show ad */

        loadedAd?.let {
            isShowPending = false
            emitLoadingState(LoadingState(false, null))
            // This line needs a non-null adState, which only the callback sets, so adStateCallback
            // is already initialized here.
            if (!triviaAds.showRewarded(adId, it, screenHost, adStateCallback)) {
                logger.logEventMessage("ads","#showRewardedAd:${adId}, not shown, adState=${getAdStateName()}", OkLogLevel.INFO)
                /* if not shown, show message back */
                if (isByUser) {
                    showSnackbarMessage(
                        SnackbarMessageModel(
                            message = TextModel(textResource = StringResource(R.string.ad_loading_wait)),
                            duration = GeneralDuration.LONG,
                            backgroundColorResource = ColorResource(trivia.library.assets.R.color.accentColor)
                        )
                    )
                }
            }
        } ?: run {
            // Reached when adState is set but no ad is held, for example after FAILED_TO_SHOW. Of
            // the states that get here, loadAd starts a new load only for FAILED_TO_SHOW.
            isShowPending = true
            logger.logEventMessage("ads","#showRewardedAd:${adId}, rewardedAd=${loadedAd != null}, adState=${getAdStateName()}", OkLogLevel.WARNING)
            if (isByUser) emitLoadingState(LoadingState(true, R.string.ad_failed_retrying))
            loadAd()
        }
    }

    override fun loadAd() {
        if (!AdConsentContainer.noAds) {
            return
        }

        // Any other state means a load is running or its ad has not been closed yet, so no second
        // load starts.
        if (adState != null && adState != RewardedAdState.FAILED && adState != RewardedAdState.FAILED_TO_SHOW && adState != RewardedAdState.CLOSED) {
            logger.logEventMessage("ads","#loadRewardedAd:${adId}, ${getAdStateName()}", OkLogLevel.INFO)
            return
        }

        logger.logEventMessage("ads","#loadRewardedAd:${adId}", OkLogLevel.INFO)

        // Created once and reused, so every load and show reports to the same handler.
        if (!this::adStateCallback.isInitialized) {
            adStateCallback = createAdStateCallback()
        }
        val result = triviaAds.loadRewarded(adId, screenHost, coroutineScope, adStateCallback)
        // result false means sdk is not initialized, so loading is retried after a delay
        if (!result) {
            logger.logEventMessage("ads", "#loadRewardedAd:${adId}, SDK not initialized, will retry", OkLogLevel.INFO)
            // Retries after 2000 ms unless a callback has moved the state away from none, FAILED
            // or CLOSED. Each retry that returns false schedules another one.
            coroutineScope.launch {
                delay(2000)
                if (adState == null || adState == RewardedAdState.FAILED || adState == RewardedAdState.CLOSED) {
                    loadAd()
                }
            }
        }
    }

    /**
     * The state is stored before branching, so a showAd replayed from LOADED already sees LOADED
     * and goes on to show the ad.
     */
    private fun createAdStateCallback() = { _: String, rewardedState: RewardedAdState ->
        adState = rewardedState
        when (rewardedState) {
            is RewardedAdState.LOADING -> {
                loadedAd = null
            }

            is RewardedAdState.LOADED -> {
                loadedAd = rewardedState.ad
                if (isShowPending) {
                    showAd(rewardedPayload, false)
                }
            }

            is RewardedAdState.FAILED -> {
                loadedAd = null
                emitLoadingState(LoadingState(false, null))
                tracker.trackEventTechnical("ad_fail_rewarded")
            }

            is RewardedAdState.DISPLAYED -> {
                RxBus.post(DisplayingAd(getAdLocation()))
                isShowPending = false
                emitLoadingState(LoadingState(false, null))
            }

            is RewardedAdState.EARNED -> {
                reward = rewardedState.reward
            }

            is RewardedAdState.FAILED_TO_SHOW -> {
                loadedAd = null
                emitLoadingState(LoadingState(false, null))
            }

            is RewardedAdState.CLOSED -> {
                // Clearing the ad and leaving adState at CLOSED lets loadAd start the next load.
                // rewardAction gets a copy of the reward, or null if EARNED never came, and reward
                // is then reset so it cannot carry over to the next ad.
                loadedAd = null
                loadAd()
                rewardAction.invoke(FullscreenAdType.Rewarded, reward?.copy(), rewardedPayload)
                reward = null
            }
        }
    }

    fun getAdLocation() = adLocation

    /**
     * Gives an empty string for logging before any state has been reported.
     */
    private fun getAdStateName() = adState?.let { adState?.name ?: "" } ?: ""

    /**
     * Show requests reach showLoading only for the three before-play locations and are dropped for
     * any other location. Hide requests always pass through.
     */
    private fun emitLoadingState(data: LoadingState) {
        if (data.show) {
            when (getAdLocation()) {
                AdLocation.BeforePlayNow, AdLocation.BeforeSinglePlayer, AdLocation.BeforePracticeMode -> {
                    showLoading.invoke(data)
                }

                else -> return
            }
        } else showLoading.invoke(data)

    }
}
