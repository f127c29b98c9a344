/*
 * Adapts the Google Mobile Ads SDK to the app's TriviaAds interface so the app can load and show
 * rewarded and interstitial full-screen ads. Each load method checks that the initializer has
 * finished, reports LOADING, and picks the ad unit by build environment. It then starts an SDK
 * load whose callback either hands the loaded ad back through the state callback or retries with
 * growing delays on the caller's coroutine scope. The caller keeps the ad from LOADED and later
 * passes it, typed as Any, to the matching show method, and every outcome reaches the caller only
 * through the state callback, tagged with the caller's id.
 */
package trivia.plugin.admobs

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trivia.library.ads.TriviaAds
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.ads.model.InterstitialAdState
import trivia.library.ads.model.RewardedAdState
import trivia.library.core.model.BuildEnvironment
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Holds no ad objects itself, so loaded ads live only in whatever the caller stores from the
 * LOADED state.
 */
class GoogleAds(
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
    private val adsInitializer: TriviaAdsInitializer,
) : TriviaAds {
    /**
     * A load gives up when the failure count exceeds this, so up to 3 retries, or 4 load attempts
     * in all, happen before FAILED is reported.
     */
    private val maxRetries = 3
    /**
     * Base of a linear backoff: retry n waits n times this, so 1000, 2000 and 3000 ms for the
     * three retries.
     */
    private val retryDelayMillis = 1000L
    /**
     * Passed into every AdRequest, both first loads and retries, as the SDK's HTTP timeout.
     */
    private val httpTimeoutMillis = 10000

    /**
     * Runs from the reward listener given to RewardedAd.show, turning the SDK's RewardItem into
     * the app's reward model through toAdReward before reporting EARNED.
     */
    private fun notifyRewardEarned(
        stateCallback: (String, RewardedAdState) -> Unit,
        id: String,
        reward: RewardItem
    ) {
        logger.logEventMessage(
            "ads_admob",
            "#showRewarded, state:EARNED, rewardAmount:${reward.amount}, rewardType:${reward.type}",
            OkLogLevel.INFO
        )
        stateCallback.invoke(id, RewardedAdState.EARNED(reward.toAdReward()))
    }

    /**
     * Returns false only when the SDK is not yet initialized, after already reporting FAILED, and
     * returns true once a load has started; the loaded ad itself arrives later through
     * stateCallback.
     */
    override fun loadRewarded(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean {
        // Loading before initialization completes is refused outright, with no retry, so callers
        // must finish initialization first.
        if (!adsInitializer.isInitCompleted()) {
            stateCallback.invoke(id, RewardedAdState.FAILED)
            return false
        }

        logger.logEventMessage(
            "ads_admob",
            "#loadRewarded: $id, state:LOADING, initCompleted:${adsInitializer.isInitCompleted()}",
            OkLogLevel.INFO
        )
        // LOADING is reported before the SDK call, so a caller sees it even if the load fails
        // right away.
        stateCallback.invoke(id, RewardedAdState.LOADING)

        // Non-production builds use Google's sample rewarded ad unit
        val adUnitId =  if (environment.buildEnvironment == BuildEnvironment.Production) {
            id
        } else {
            "ca-app-pub-3940256099942544/5224354917"
        }

        // Shared by the callback across all attempts of this one load call, so the count keeps
        // rising from retry to retry and never resets.
        var retryCount = 0

        // Declared first as a nullable var so the callback object can refer to itself when it
        // schedules a retry load.
        var callback: RewardedAdLoadCallback? = null
        callback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                logger.logEventMessage(
                    "ads_admob",
                    "#loadRewarded: $id, state:LOADED, " +
                            "mediationName:${ad.responseInfo.mediationAdapterClassName?.substringAfterLast(".")}",
                    OkLogLevel.INFO
                )
                // Attached before LOADED is reported, so the display events for this ad are wired
                // up by the time the caller can show it.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadRewarded: $id, state:CLOSED",
                            OkLogLevel.INFO
                        )
                        stateCallback.invoke(id, RewardedAdState.CLOSED)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        val errorMessage =
                            "code:${adError.code}, message:${adError.message}, domain:${adError.domain}, cause:${adError.cause}"
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadRewarded: $id, state:FAILED, ($errorMessage)",
                            OkLogLevel.WARNING
                        )
                        // A show failure is reported as FAILED_TO_SHOW, kept apart from the
                        // load-time FAILED so the caller can tell the two cases apart.
                        stateCallback.invoke(id, RewardedAdState.FAILED_TO_SHOW)
                    }

                    override fun onAdShowedFullScreenContent() {
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadRewarded: $id, state:DISPLAYED",
                            OkLogLevel.INFO
                        )
                        stateCallback.invoke(id, RewardedAdState.DISPLAYED)
                    }
                }

                stateCallback.invoke(id, RewardedAdState.LOADED(ad))
            }

            // Each failure bumps the counter first: failures 1 to 3 schedule a retry and the
            // fourth ends the load with FAILED.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                retryCount++

                val errorMessage = "code: ${adError.code}, message: ${adError.message}, domain: ${adError.domain}, mediationName:${adError.responseInfo?.mediationAdapterClassName?.substringAfterLast(".")}, mediationError:${adError.responseInfo?.adapterResponses?.joinToString()}"
                if (retryCount > maxRetries) {
                    logger.logEventMessage(
                        "ads_admob",
                        "#loadRewarded: $id, state:FAILED, ($errorMessage)",
                        OkLogLevel.WARNING
                    )
                    stateCallback.invoke(id, RewardedAdState.FAILED)
                } else {
                    // The retry runs on the caller's scope, so if that scope is cancelled while
                    // waiting, the retry and any final FAILED never happen.
                    coroutineScope.launch {
                        // With retryCount at 2, the wait is 1000 * 2 = 2000 ms.
                        val delayTime = retryDelayMillis * retryCount
                        delay(delayTime)
                        val retryCallback = callback
                        if (retryCallback != null) {
                            logger.logEventMessage(
                                "ads_admob",
                                "#loadRewarded: $id, state:FAILED, retrying:$retryCount, ($errorMessage)",
                                OkLogLevel.WARNING
                            )
                            // Reuses the same callback object, so a later success or failure goes
                            // back through this handler with the shared retryCount.
                            RewardedAd.load(
                                activity,
                                adUnitId,
                                AdRequest.Builder().setHttpTimeoutMillis(httpTimeoutMillis).build(),
                                retryCallback
                            )
                        } else {
                            stateCallback.invoke(id, RewardedAdState.FAILED)
                        }
                    }
                }
            }
        }

        RewardedAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().setHttpTimeoutMillis(httpTimeoutMillis).build(),
            callback
        )
        // True only means the first load request was sent, not that an ad loaded.
        return true
    }

    /**
     * Shows an ad with no state callback of its own; display and dismissal events come from the
     * FullScreenContentCallback set up in loadInterstitial.
     */
    override fun showInterstitial(
        ad: Any,
        activity: Activity
    ): Boolean {
        // The caller must pass the InterstitialAd object it got from LOADED, since any other type
        // makes this cast throw ClassCastException.
        val interstitialAd = (ad as InterstitialAd)
        logger.logEventMessage(
            "ads_admob",
            "#showInterstitial: ${interstitialAd.adUnitId}",
            OkLogLevel.INFO
        )
        interstitialAd.show(activity)
        return true
    }

    /**
     * Follows the same initialization check, retry schedule and state reporting as loadRewarded,
     * but with InterstitialAd and InterstitialAdState.
     */
    override fun loadInterstitial(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, InterstitialAdState) -> Unit,
        reusableAd: Any?
    ): Boolean {
        // As with rewarded ads, an uninitialized SDK fails at once and returns false.
        if (!adsInitializer.isInitCompleted()) {
            stateCallback.invoke(id, InterstitialAdState.FAILED)
            return false
        }

        logger.logEventMessage(
            "ads_admob",
            "#loadInterstitial: $id, state:LOADING, initCompleted:${adsInitializer.isInitCompleted()}",
            OkLogLevel.INFO
        )
        stateCallback.invoke(id, InterstitialAdState.LOADING)

        // Non-production builds use Google's sample interstitial ad unit
        val adUnitId =  if (environment.buildEnvironment == BuildEnvironment.Production) {
            id
        } else {
            "ca-app-pub-3940256099942544/1033173712"
        }

        // Counts failed loads across retries for this call only; every call to loadInterstitial
        // starts again at zero.
        var retryCount = 0

        var callback: InterstitialAdLoadCallback? = null
        callback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                logger.logEventMessage(
                    "ads_admob",
                    "#loadInterstitial: $id, state:LOADED, " +
                            "mediationName:${ad.responseInfo.mediationAdapterClassName?.substringAfterLast(".")}",
                    OkLogLevel.INFO
                )
                // Attached before LOADED is reported, so showInterstitial can stay a plain show
                // call.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadInterstitial: $id, state:CLOSED",
                            OkLogLevel.INFO
                        )
                        stateCallback.invoke(id, InterstitialAdState.CLOSED)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        val errorMessage =
                            "code:${adError.code}, message:${adError.message}, domain:${adError.domain}, cause:${adError.cause}"
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadInterstitial: $id, state:FAILED, ($errorMessage)",
                            OkLogLevel.WARNING
                        )
                        // Unlike the rewarded path, a show failure here reports the same FAILED
                        // state used for load failures.
                        stateCallback.invoke(id, InterstitialAdState.FAILED)
                    }

                    override fun onAdShowedFullScreenContent() {
                        logger.logEventMessage(
                            "ads_admob",
                            "#loadInterstitial: $id, state:DISPLAYED",
                            OkLogLevel.INFO
                        )
                        stateCallback.invoke(id, InterstitialAdState.DISPLAYED)
                    }
                }

                stateCallback.invoke(id, InterstitialAdState.LOADED(ad))
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // The error text here also includes the cause, which the rewarded load error
                // message leaves out.
                retryCount++
                val errorMessage = "code:${adError.code}, message:${adError.message}, domain:${adError.domain}, cause:${adError.cause}, mediationName:${adError.responseInfo?.mediationAdapterClassName?.substringAfterLast(".")}, mediationError:${adError.responseInfo?.adapterResponses?.joinToString()}"

                // After the fourth failed load, retries stop and FAILED is reported.
                if (retryCount > maxRetries) {
                    logger.logEventMessage(
                        "ads_admob",
                        "#loadInterstitial: $id, state:FAILED, ($errorMessage)",
                        OkLogLevel.WARNING
                    )
                    stateCallback.invoke(id, InterstitialAdState.FAILED)
                } else {
                    // The wait and the reload run in a coroutine launched on the caller's scope,
                    // so this SDK callback returns right away.
                    coroutineScope.launch {
                        val delayTime = retryDelayMillis * retryCount
                        delay(delayTime)
                        val retryCallback = callback
                        if (retryCallback != null) {
                            logger.logEventMessage(
                                "ads_admob",
                                "#loadInterstitial: $id, state:FAILED, retrying:$retryCount, ($errorMessage)",
                                OkLogLevel.WARNING
                            )
                            InterstitialAd.load(
                                activity,
                                adUnitId,
                                AdRequest.Builder().setHttpTimeoutMillis(httpTimeoutMillis).build(),
                                retryCallback
                            )
                        } else {
                            stateCallback.invoke(id, InterstitialAdState.FAILED)
                        }
                    }
                }
            }
        }

        // Starts the first attempt; any retries are then driven from onAdFailedToLoad.
        InterstitialAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().setHttpTimeoutMillis(httpTimeoutMillis).build(),
            callback
        )
        return true
    }

    /**
     * The id and stateCallback are used only for the EARNED event; DISPLAYED, CLOSED and
     * FAILED_TO_SHOW come from the callback attached when the ad loaded.
     */
    override fun showRewarded(
        id: String,
        ad: Any,
        activity: Activity,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean {
        // The caller must pass the RewardedAd it got from LOADED, since any other type makes this
        // cast throw ClassCastException.
        val rewardedAd = (ad as RewardedAd)
        logger.logEventMessage(
            "ads_admob",
            "#showRewarded",
            OkLogLevel.INFO
        )
        // The reward listener fires only if the SDK grants the reward, so EARNED is reported on
        // its own, apart from DISPLAYED and CLOSED.
        rewardedAd.show(activity) { reward -> notifyRewardEarned(stateCallback, id, reward) }
        return true
    }

}
