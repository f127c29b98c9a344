/*
 * Shows a rewarded ad through the Application's Koin graph. The test builds an
 * `AdConsentContainerImpl` whose settle callback calls `container.loadAd()`, and a
 * `RewardedAdContainer` that records rewards and snackbars in lists. The first `showAd` without
 * consent posts one snackbar and starts the consent flow. Once `AdConsentContainer.noAds` is set
 * and an ad is loaded, the second `showAd` delivers the reward with its payload. The static
 * `noAds` flag is reset before and after each test.
 */
package trivia.flow.core.ad

import android.app.Activity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import trivia.library.ads.TriviaAds
import trivia.library.ads.TriviaAdsInitializer
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.AdReward
import trivia.library.ads.model.FullscreenAdType
import trivia.library.ads.model.AdProviderSdk
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

/** A rewarded ad shown through the Application's ad graph (AdMob and its consent stand-ins). */
@RunWith(RobolectricTestRunner::class)
class RewardedAdContainerTest {

    /**
     * Lazy, so `GlobalContext` is read only after `RuntimeEnvironment.getApplication()` has
     * returned within the running test.
     */
    private val koin by lazy { RuntimeEnvironment.getApplication().let { GlobalContext.get() } }
    private val scope = MainScope()

    /**
     * Unlike a quiet wait, this throws an `AssertionError` naming `what` after 60 s, running the
     * main looper and sleeping 20 ms per turn.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Before
    fun noConsentYet() {
        // `noAds` is static and set by the consent flow, so each test starts it at false.
        AdConsentContainer.noAds = false
    }

    @After
    fun stop() {
        scope.cancel()
        AdConsentContainer.noAds = false
    }

    @Test
    fun theRewardReachesTheScreenAfterConsentAndLoading() {
        assertEquals(AdProviderSdk.Admob, koin.get<AdProviderSdk>())
        waitFor("the ad SDK start") { koin.get<TriviaAdsInitializer>().isInitCompleted() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rewards = mutableListOf<Triple<FullscreenAdType, AdReward?, Any?>>()
        val snackbars = mutableListOf<SnackbarMessageModel>()
        // `lateinit` lets the consent callback refer to the container built after it; the callback
        // runs only once consent settles.
        lateinit var container: RewardedAdContainer
        val consent = AdConsentContainerImpl(
            activity, scope, koin.get(), koin.get(), { container.loadAd() }, { snackbars += it }, koin.get()
        )
        container = RewardedAdContainer(
            koin.get<TriviaAds>(), activity, scope, consent, AdLocation.RewardMultiplier, "reward-unit",
            { type, reward, payload -> rewards += Triple(type, reward, payload) },
            { snackbars += it }, { }, koin.get(), koin.get()
        )

        // Without consent the container asks for it first and tells the user to wait.
        container.showAd("payload", true)
        assertEquals(1, snackbars.size)
        // Both conditions must hold: consent has settled and set `noAds`, and the reload triggered
        // by it has finished.
        waitFor("consent settled and the ad loaded") { AdConsentContainer.noAds && container.isLoaded() }
        assertTrue(rewards.isEmpty())

        container.showAd("payload", true)
        waitFor("the reward") { rewards.isNotEmpty() }
        assertEquals(FullscreenAdType.Rewarded, rewards.single().first)
        assertEquals(AdReward(1, "reward"), rewards.single().second)
        assertEquals("payload", rewards.single().third)
        // Closing the ad loads the next one.
        waitFor("the next ad") { container.isLoaded() }
        // After the ad closes, no show is left waiting.
        assertFalse(container.isShowPending)
    }
}
