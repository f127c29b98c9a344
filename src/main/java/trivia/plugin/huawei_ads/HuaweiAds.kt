/*
 * Implements the app's ad abstraction on the Huawei HMS Ads SDK for interstitial and rewarded
 * formats. Each load method fails at once if ads initialization is not complete. Otherwise it
 * reports LOADING and attaches a listener that turns SDK callbacks into states keyed by the
 * caller's id. A successful load hands the SDK object back inside LOADED, so the caller can later
 * pass it to the matching show method. Failed loads are retried on the caller's coroutine scope
 * with a growing delay, up to three times, before FAILED is reported. Non-Production builds
 * replace the caller's unit id with a fixed one.
 */
package trivia.plugin.huawei_ads

import android.app.Activity
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener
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
import trivia.plugin.huawei_ads.model.HuaweiAdsError
import trivia.plugin.huawei_ads.model.HuaweiAdsType

@Suppress("ForbiddenImport")
class HuaweiAds(
    private val environment: EnvironmentProvider,
    private val logger: OKLogger,
    private val adsInitializer: TriviaAdsInitializer
) : TriviaAds {

    /**
     * Retries allowed per ad object: failures one to three schedule a reload, and the fourth
     * failure reports FAILED, so at most four load attempts are made.
     */
    private val maxRetries = 3
    /**
     * Base delay, multiplied by the retry number, so the waits before retries one, two and three
     * are 1000, 2000 and 3000 ms.
     */
    private val retryDelayMillis = 1000L

    override fun showInterstitial(
        ad: Any,
        activity: Activity
    ): Boolean {
        // The ad must be the InterstitialAd handed out in LOADED; any other type throws
        // ClassCastException here.
        val interstitialAd = ad as InterstitialAd
        logger.logEventMessage(
            "ads_huawei",
            "#showInterstitial: ${interstitialAd.adId}, isLoaded:${interstitialAd.isLoaded}",
            OkLogLevel.INFO
        )
        // Shows the ad only if it is already loaded and returns whether it did; nothing is loaded
        // here, so loadInterstitial must succeed first.
        return when (interstitialAd.isLoaded) {
            true -> true.also { interstitialAd.show() }
            false -> false
        }
    }

    override fun loadInterstitial(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, InterstitialAdState) -> Unit,
        reusableAd: Any?
    ): Boolean {
        // Before SDK initialization finishes, no ad is created; FAILED is sent and false tells the
        // caller that no further callbacks follow.
        if (!adsInitializer.isInitCompleted()) {
            stateCallback(id, InterstitialAdState.FAILED)
            return false
        }

        logger.logEventMessage(
            "ads_huawei",
            "#loadInterstitial: $id, state:LOADING, initCompleted:${adsInitializer.isInitCompleted()}",
            OkLogLevel.INFO
        )
        stateCallback(id, InterstitialAdState.LOADING)

        // A reusable ad is reloaded with the id and listener it already carries, so its events go
        // to the callback and retry counter set up when it was created.
        if (reusableAd != null) {
            val interstitialAd = reusableAd as InterstitialAd
            interstitialAd.loadAd(AdParam.Builder().build())
            return true
        }

        val interstitialAd = InterstitialAd(activity)
        // Only the SDK sees the replaced unit id; every stateCallback call still reports the
        // caller's id.
        interstitialAd.adId = if (environment.buildEnvironment != BuildEnvironment.Production) {
            "testb4znbuh3n2"
        } else {
            id
        }

        // Shared by every retry of this ad through the listener's closure, and not reset after a
        // successful load.
        var retryCount = 0

        interstitialAd.adListener = object : AdListener() {
            override fun onAdClicked() {
                logger.logEventMessage("ads_huawei", "#loadInterstitial: $id, state:CLICKED", OkLogLevel.INFO)
                stateCallback(id, InterstitialAdState.CLICKED)
            }

            override fun onAdClosed() {
                logger.logEventMessage("ads_huawei", "#loadInterstitial: $id, state:CLOSED", OkLogLevel.INFO)
                stateCallback(id, InterstitialAdState.CLOSED)
            }

            override fun onAdLeave() {
                logger.logEventMessage("ads_huawei", "#loadInterstitial: $id, state:LEFT_APP", OkLogLevel.INFO)
                stateCallback(id, InterstitialAdState.LEFT_APP)
            }

            override fun onAdLoaded() {
                logger.logEventMessage("ads_huawei", "#loadInterstitial: $id, state:LOADED", OkLogLevel.INFO)
                // The loaded ad is passed out so the caller can give it to showInterstitial or
                // back as reusableAd.
                stateCallback(id, InterstitialAdState.LOADED(interstitialAd))
            }

            override fun onAdFailed(errorCode: Int) {
                val error = HuaweiAdsError(errorCode, HuaweiAdsType.INTERSTITIAL)
                // Incremented before the check, so the first failure gives 1.
                retryCount++
                val code = error.errorCode
                val message = error.message
                val description = "code: $code, message: $message"
                // Example: on the fourth failure retryCount is 4, 4 > 3 is true, and FAILED is
                // sent; on the second it is 2 and a reload is scheduled after 2000 ms.
                when (retryCount > maxRetries) {
                    true -> {
                        logger.logEventMessage(
                            "ads_huawei",
                            "#loadInterstitial: $id, state:FAILED, ($description)",
                            OkLogLevel.WARNING
                        )
                        stateCallback(id, InterstitialAdState.FAILED)
                    }
                    false -> {
                        logger.logEventMessage(
                            "ads_huawei",
                            "#loadInterstitial: $id, state:FAILED, retrying:$retryCount, ($description)",
                            OkLogLevel.WARNING
                        )
                        // The retry runs on the caller's scope, so cancelling that scope drops the
                        // pending reload and FAILED is never sent for it.
                        coroutineScope.launch {
                            delay(retryDelayMillis * retryCount)
                            // The same ad object and listener are reused, so another failure comes
                            // back to onAdFailed with the raised count.
                            interstitialAd.loadAd(AdParam.Builder().build())
                        }
                    }
                }
            }

            override fun onAdOpened() {
                logger.logEventMessage("ads_huawei", "#loadInterstitial: $id, state:DISPLAYED", OkLogLevel.INFO)
                stateCallback(id, InterstitialAdState.DISPLAYED)
            }
        }
        interstitialAd.loadAd(AdParam.Builder().build())
        // True only means a load was started; the outcome arrives through stateCallback.
        return true
    }

    override fun showRewarded(
        id: String,
        ad: Any,
        activity: Activity,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean {
        // Must be the RewardAd handed out in LOADED by loadRewarded.
        val rewardAd = ad as RewardAd
        logger.logEventMessage(
            "ads_huawei",
            "#showRewarded, isLoaded:${rewardAd.isLoaded}",
            OkLogLevel.INFO
        )
        // An unloaded ad returns false without being shown or loaded; a loaded one is shown with a
        // listener that reports this show's events under the given id.
        return when (rewardAd.isLoaded) {
            true -> true.also {
                rewardAd.show(
                    activity,
                    object : RewardAdStatusListener() {
                        override fun onRewardAdClosed() {
                            logger.logEventMessage("ads_huawei", "#showRewarded, state:CLOSED", OkLogLevel.INFO)
                            stateCallback(id, RewardedAdState.CLOSED)
                        }

                        override fun onRewardAdFailedToShow(errorCode: Int) {
                            logger.logEventMessage(
                                "ads_huawei",
                                "#showRewarded, state:FAILED_TO_SHOW ($errorCode)",
                                OkLogLevel.WARNING
                            )
                            stateCallback(id, RewardedAdState.FAILED_TO_SHOW)
                        }

                        override fun onRewardAdOpened() {
                            logger.logEventMessage("ads_huawei", "#showRewarded, state:DISPLAYED", OkLogLevel.INFO)
                            stateCallback(id, RewardedAdState.DISPLAYED)
                        }

                        override fun onRewarded(reward: Reward?) {
                            // Handle the rewards.
                            logger.logEventMessage(
                                "ads_huawei",
                                "#showRewarded, state:EARNED, rewardAmount:${reward?.amount}, rewardType:${reward?.name}",
                                OkLogLevel.INFO
                            )

                            // A null reward is only logged, so no EARNED state reaches the caller
                            // for that show.
                            when (reward == null) {
                                true -> logger.logEventMessage(
                                    "ads_huawei",
                                    "#onRewarded, state:FAILED",
                                    OkLogLevel.WARNING
                                )
                                false -> stateCallback(id, RewardedAdState.EARNED(reward.toAdReward()))
                            }
                        }
                    }
                )
            }
            false -> false
        }
    }

    override fun loadRewarded(
        id: String,
        activity: Activity,
        coroutineScope: CoroutineScope,
        stateCallback: (String, RewardedAdState) -> Unit
    ): Boolean {
        // Same rule as loadInterstitial: without completed initialization, FAILED is sent, no ad
        // is created and false is returned.
        if (!adsInitializer.isInitCompleted()) {
            stateCallback(id, RewardedAdState.FAILED)
            return false
        }
        logger.logEventMessage(
            "ads_huawei",
            "#loadRewarded: $id, state:LOADING, initCompleted:${adsInitializer.isInitCompleted()}",
            OkLogLevel.INFO
        )
        stateCallback(id, RewardedAdState.LOADING)

        // Non-Production builds load a fixed unit id, while callbacks still carry the caller's id.
        val rewardAdId = when (environment.buildEnvironment != BuildEnvironment.Production) {
            true -> "testx9dtjwj8hp"
            false -> id
        }
        // A new RewardAd is built on every call; unlike interstitials there is no reusable-ad
        // path.
        val rewardAd = RewardAd(activity, rewardAdId)
        var retryCount = 0

        // Declared before assignment so the retry coroutine can pass this same listener to loadAd;
        // inside the launch block, this would refer to the coroutine scope.
        lateinit var listener: RewardAdLoadListener
        listener = object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                logger.logEventMessage("ads_huawei", "#loadRewarded: $id, state:LOADED", OkLogLevel.INFO)
                stateCallback(id, RewardedAdState.LOADED(rewardAd))
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                // Counted before comparison: failures one to three retry and the fourth reports
                // FAILED.
                retryCount++
                val error = HuaweiAdsError(errorCode, HuaweiAdsType.REWARDED)
                val code = error.errorCode
                val message = error.message
                val description = "code: $code, message: $message"
                when (retryCount > maxRetries) {
                    true -> {
                        logger.logEventMessage(
                            "ads_huawei",
                            "#loadRewarded: $id, state:FAILED, ($description)",
                            OkLogLevel.WARNING
                        )
                        stateCallback(id, RewardedAdState.FAILED)
                    }
                    false -> {
                        logger.logEventMessage(
                            "ads_huawei",
                            "#loadRewarded: $id, state:FAILED, retrying:$retryCount, ($description)",
                            OkLogLevel.WARNING
                        )
                        // The wait grows with the retry count, for example 3000 ms before the
                        // third retry, and is cancelled along with the caller's scope.
                        coroutineScope.launch {
                            delay(retryDelayMillis * retryCount)
                            rewardAd.loadAd(AdParam.Builder().build(), listener)
                        }
                    }
                }
            }
        }
        // Starts the first attempt; true only means loading began, and the result comes through
        // the listener.
        rewardAd.loadAd(AdParam.Builder().build(), listener)
        return true
    }
}
