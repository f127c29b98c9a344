/*
 * Manages one interstitial ad slot at a fixed AdLocation: it loads the ad through TriviaAds,
 * follows its lifecycle through one state callback and shows it on request. loadAd registers a
 * callback that records each InterstitialAdState. On LOADED the callback stores the ad and shows
 * it at once if a show was already requested; on CLOSED it runs rewardAction with the stored
 * payload and starts the next load. showAd first checks showPreCheck and AdConsentContainer.noAds,
 * then either shows the ready ad or sets showPending and starts a load. The volatile fields ad,
 * adState, showPending and rewardedPayload are shared between these calls and the callback.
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
import trivia.library.ads.model.FullscreenAdType
import trivia.library.ads.model.InterstitialAdState
import trivia.library.assets.R as AssetsR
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

class InterstitialAdContainer(
    private val triviaAds: TriviaAds,
    private val screenHost: Activity,
    private val coroutineScope: CoroutineScope,
    private val adConsentContainer: AdConsentContainer,
    private val showPreCheck: () -> Boolean,
    private val adLocation: AdLocation,
    private val adId: String,
    private val rewardAction: (adType: FullscreenAdType, adModel: Any?, payload: Any?) -> Unit,
    private val showSnackbarMessage: (SnackbarMessageModel) -> Unit,
    private val showLoading: (LoadingState) -> Unit,
    private val logger: OKLogger,
    private val tracker: OKTracker
) : AdContainer {

    /**
     * Ad object delivered with LOADED; it is cleared on CLOSED, FAILED and LOADING, and handed
     * back to loadInterstitial or showInterstitial.
     */
    @Volatile
    private var ad: Any? = null

    /**
     * Last state reported through the callback; it stays null until the first report, and loadAd
     * treats null as never loaded.
     */
    @Volatile
    private var adState: InterstitialAdState? = null

    /**
     * Set when showAd runs before an ad is ready, so the LOADED branch shows the ad automatically;
     * DISPLAYED clears it.
     */
    @Volatile
    private var showPending: Boolean = false

    /**
     * Created once, on the first loadAd that gets past its guard, so every later load registers
     * the same callback instance.
     */
    private lateinit var adStateCallback: (String, InterstitialAdState) -> Unit

    /**
     * Payload from the latest showAd that passed the consent checks; it is handed to rewardAction
     * when the ad closes.
     */
    @Volatile
    private var rewardedPayload: Any? = null

    override fun isLoaded(): Boolean {
        // Both conditions must hold, because the LOADING, FAILED and CLOSED branches null the ad
        // while adState keeps the last reported state.
        return adState is InterstitialAdState.LOADED && ad != null
    }

    override val isShowPending: Boolean
        get() = showPending

    override val adType: FullscreenAdType
        get() = FullscreenAdType.Interstitial

    private fun getAdStateName() = adState?.name ?: ""

    private fun createAdStateCallback(): (String, InterstitialAdState) -> Unit {
        // The String argument is ignored; adState is overwritten before branching, so the branches
        // and any call they make (showAd, loadAd) already see the new state.
        return { _: String, state: InterstitialAdState ->
            adState = state
            when (state) {
                is InterstitialAdState.LOADED -> {
                    ad = state.ad
                    if (showPending) {
                        // triggeredByUser is false here, so an automatic show never posts a
                        // snackbar.
                        showAd(rewardedPayload, false)
                    }
                }

                is InterstitialAdState.CLOSED -> {
                    ad = null
                    // adModel is always null for interstitials; the reload straight after means
                    // the next showAd finds an ad that is loading or ready.
                    rewardAction.invoke(FullscreenAdType.Interstitial, null, rewardedPayload)
                    loadAd()
                }

                is InterstitialAdState.FAILED -> {
                    ad = null
                    // Hides any loader so a waiting user is not stuck; showPending is left as is,
                    // so a later successful load still shows the ad.
                    updateLoadingState(LoadingState(show = false, messageRes = null))
                    tracker.trackEventTechnical("ad_fail_interstitial")
                }

                is InterstitialAdState.DISPLAYED -> {
                    // DISPLAYED is the only state that clears showPending, so a failed show
                    // attempt keeps the request pending.
                    RxBus.post(DisplayingAd(getLocation()))
                    showPending = false
                    updateLoadingState(LoadingState(show = false, messageRes = null))
                }

                is InterstitialAdState.CLICKED -> {
                }

                is InterstitialAdState.LEFT_APP -> {
                }

                is InterstitialAdState.LOADING -> {
                    ad = null
                }
            }
        }
    }

    override fun loadAd() {
        // Loading is skipped entirely while AdConsentContainer.noAds is false; showAd requests
        // consent in that case instead.
        if (!AdConsentContainer.noAds) return

        // Skip if already loading or loaded (and ad is not consumed)
        val isLoadedAndConsumed = adState == InterstitialAdState.CLOSED
        val hasFailed = adState == InterstitialAdState.FAILED

        if (adState != null && !hasFailed && !isLoadedAndConsumed) {
            logger.logEventMessage(
                event = "ads",
                parameters = "#loadInterstitialAd:${adId}, ${getAdStateName()}",
                logLevel = OkLogLevel.INFO
            )
            // Example: with adState LOADING or LOADED, a second call only logs the state name, so
            // no duplicate request is started.
            return
        }

        if (!::adStateCallback.isInitialized) {
            adStateCallback = createAdStateCallback()
        }

        val currentAd = ad
        val hasValidAd = currentAd != null
        val isCurrentlyLoading = adState == InterstitialAdState.LOADING

        // The stored ad object is passed back when one exists and no load is running; otherwise
        // null asks TriviaAds for a fresh object.
        val result = if (hasValidAd && !isCurrentlyLoading) {
            logger.logEventMessage(
                event = "ads",
                parameters = "#loadInterstitialAd:${adId}, reusing prev ad object",
                logLevel = OkLogLevel.INFO
            )
            triviaAds.loadInterstitial(adId, screenHost, coroutineScope, adStateCallback, currentAd!!)
        } else {
            logger.logEventMessage(
                event = "ads",
                parameters = "#loadInterstitialAd:${adId}, creating new ad object",
                logLevel = OkLogLevel.INFO
            )
            triviaAds.loadInterstitial(adId, screenHost, coroutineScope, adStateCallback, null)
        }

        // A false result from loadInterstitial is logged as the SDK not being initialized and
        // triggers a delayed retry.
        if (!result) {
            logger.logEventMessage(
                event = "ads",
                parameters = "#loadInterstitialAd:${adId}, SDK not initialized, will retry",
                logLevel = OkLogLevel.INFO
            )
            coroutineScope.launch {
                delay(2000)
                val currentState = adState
                // The retry runs only if no report arrived during the 2000 ms; a LOADING or LOADED
                // state reached meanwhile cancels it, which stops the retries from stacking.
                if (currentState == null || currentState == InterstitialAdState.FAILED || currentState == InterstitialAdState.CLOSED) {
                    loadAd()
                }
            }
        }
    }

    override fun showAd(rewardedPayload: Any?, triggeredByUser: Boolean) {
        logger.logEventMessage(
            event = "ads",
            parameters = "#showInterstitialAd, adState=${getAdStateName()}, adConsentObtained:${AdConsentContainer.noAds}",
            logLevel = OkLogLevel.INFO
        )

        // A true result from showPreCheck cancels the show without loading, and any loader is
        // hidden.
        if (showPreCheck()) {
            updateLoadingState(LoadingState(show = false, messageRes = null))
            return
        }

        if (!AdConsentContainer.noAds) {
            updateLoadingState(LoadingState(show = false, messageRes = null))
            if (triggeredByUser) {
                showSnackbarMessage.invoke(
                    SnackbarMessageModel(
                        message = TextModel(textResource = StringResource(R.string.ad_loading_wait)),
                        duration = GeneralDuration.SHORT,
                        backgroundColorResource = ColorResource(AssetsR.color.accentColor)
                    )
                )
            }
            // Without consent the call asks for the latest consent and returns before storing the
            // payload, so nothing is left pending.
            adConsentContainer.getLatestAdConsent(triggeredByUser)
            return
        }

        // Stored before branching, so both the pending path through LOADED and the CLOSED reward
        // use this payload.
        this.rewardedPayload = rewardedPayload

        when {
            // A load is already running, so the code only marks the show as pending; the LOADED
            // callback finishes it.
            adState == InterstitialAdState.LOADING -> {
                showPending = true
                if (triggeredByUser) updateLoadingState(
                    LoadingState(
                        show = true,
                        messageRes = R.string.ad_loading_wait
                    )
                )
            }

            // Covers no ad and a consumed or failed ad; loadAd passes its guard in these states
            // and starts a new load that ends in the pending show.
            adState == null || adState == InterstitialAdState.CLOSED || adState == InterstitialAdState.FAILED || ad == null -> {
                logger.logEventMessage(
                    event = "ads",
                    parameters = "#showInterstitialAd, loadInterstitialAd first because ad=${ad != null}, adState=${getAdStateName()}",
                    logLevel = OkLogLevel.INFO
                )
                showPending = true
                if (triggeredByUser) updateLoadingState(
                    LoadingState(
                        show = true,
                        messageRes = R.string.ad_loading_wait
                    )
                )
                loadAd()
            }

            else -> {
                ad?.let {
                    // showPending is cleared before the attempt; if showInterstitial returns
                    // false, the ad is kept and only a user-triggered call shows the longer
                    // snackbar.
                    showPending = false
                    updateLoadingState(LoadingState(show = false, messageRes = null))
                    if (!triviaAds.showInterstitial(it, screenHost)) {
                        logger.logEventMessage(
                            event = "ads",
                            parameters = "#showInterstitialAd, not shown, adState=${getAdStateName()}",
                            logLevel = OkLogLevel.INFO
                        )
                        if (triggeredByUser) {
                            showSnackbarMessage.invoke(
                                SnackbarMessageModel(
                                    message = TextModel(textResource = StringResource(R.string.ad_loading_wait)),
                                    duration = GeneralDuration.LONG,
                                    backgroundColorResource = ColorResource(AssetsR.color.accentColor)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Hide requests are always forwarded, but show requests reach the UI only for
     * BeforeSinglePlayer, BeforePlayNow and BeforePracticeMode; at any other location the loader
     * never appears.
     */
    private fun updateLoadingState(data: LoadingState) {
        // Hiding the loader is passed on regardless of the location
        if (!data.show) showLoading.invoke(data)
        else {
            when (getLocation()) {
                AdLocation.BeforeSinglePlayer -> showLoading.invoke(data)
                AdLocation.BeforePlayNow -> showLoading.invoke(data)
                AdLocation.BeforePracticeMode -> showLoading.invoke(data)
                else -> {} // Do nothing
            }
        }
    }

    /**
     * Returns the constructor location; it is used for the DisplayingAd event and for filtering
     * loader requests.
     */
    fun getLocation(): AdLocation = adLocation
}
