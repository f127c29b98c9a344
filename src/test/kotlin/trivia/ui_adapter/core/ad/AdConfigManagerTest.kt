/*
 * Drives AdConfigManager from a RemoteConfigServer that serves one JSON ad setting for the
 * before-VIP location and a blank one for after-VIP, then checks what each AdLocation resolves to.
 * The remote fetch runs on GlobalScope while waitFor idles the main looper, so any work posted to
 * the main thread can finish. The manager's settings are polled only after the fetch completes,
 * until every location has a config.
 */
package trivia.ui_adapter.core.ad

import android.os.Looper
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.RemoteConfigServer
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.AdProviderSdk
import trivia.library.ads.model.FullscreenAdType
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/** The ad settings of each location as the app reads them from the remote config. */
@RunWith(RobolectricTestRunner::class)
class AdConfigManagerTest {

    /**
     * Polls check every 20 ms for up to 60 seconds and idles the Robolectric main looper between
     * tries; on timeout it throws an AssertionError that names what it waited for.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun eachLocationGetsItsRemoteSettingOrTheDisabledDefault() {
        val ad = """{"enabled":true,"type":"Rewarded","interstitialId":"i-1","rewardedId":"r-1"}"""
        // The ad JSON is encoded again with Gson so that it sits in the config as a string value,
        // not as a nested object.
        val config = RemoteConfigServer("""{"ad_before_vip":${com.google.gson.Gson().toJson(ad)},"ad_after_vip":""}""")
        try {
            val koin = RuntimeEnvironment.getApplication().let { GlobalContext.get() }
            val fetch = GlobalScope.async { koin.get<RemoteKeyValueStorage>().fetchConfigsIfNotYet(5_000) }
            waitFor("the remote config") { fetch.isCompleted }

            val manager = koin.get<AdConfigManager>()
            waitFor("the ad settings") { AdLocation.values().all { manager.getAdConfig(it) != null } }

            // Type Rewarded makes the rewarded id the default for AdProviderSdk.Admob, while
            // asking for Interstitial explicitly gives the interstitial id.
            val vip = manager.getAdConfig(AdLocation.BeforeVip)!!
            assertEquals(FullscreenAdType.Rewarded, vip.type)
            assertTrue(vip.isAdAvailable(AdProviderSdk.Admob))
            assertEquals("r-1", vip.getAdId(AdProviderSdk.Admob))
            assertEquals("i-1", vip.getAdId(AdProviderSdk.Admob, FullscreenAdType.Interstitial))
            // no Huawei ad unit is set for it
            assertFalse(vip.isAdAvailable(AdProviderSdk.Huawei))
            // a blank or missing setting is the disabled default
            assertFalse(manager.getAdConfig(AdLocation.AfterVip)!!.isAdAvailable(AdProviderSdk.Admob))
            assertFalse(manager.getAdConfig(AdLocation.RewardMultiplier)!!.isAdAvailable(AdProviderSdk.Admob))
        } finally {
            // Stopping the config server in finally keeps it from outliving a failed assertion.
            config.stop()
        }
    }
}
