package trivia.flow.home

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.RemoteConfigServer
import trivia.await
import trivia.bound
import trivia.flow.core.ad.AdConsentContainer
import trivia.homeScreen
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.signInFromStart
import trivia.ui_adapter.core.ad.AdConfigManager
import trivia.ui_adapter.contest.startServer
import trivia.ui_adapter.home.HomeAdViewModel
import trivia.ui_adapter.home.model.HomeSplayerCard

/** The home screen's ads as a user meets them: from the start, signed in, with the remote config the app fetches. */
@RunWith(RobolectricTestRunner::class)
class HomeAdsFromStartTest {
    private val screens = OpenScreens()

    /** The remote config: a hint in the info bar (the home cards show with it), an interstitial before the single player contest. */
    private val remoteConfig = RemoteConfigServer(Gson().toJson(mapOf(
        "info_bar_items" to """[{"type":"TEXT_ONLY","content":{"en":"Answer fast to win more"}}]""",
        "instant_ad_type_map" to """{"single":{"adBeforeType":"Interstitial"}}""",
        "ad_before_practice" to """{"enabled":true,"type":"Interstitial","interstitialId":"i-1","rewardedId":"r-1"}"""
    )))
    private val server = startServer()

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        server.stop()
        remoteConfig.stop()
        AdConsentContainer.noAds = false
    }

    @Test
    fun `the single player card shows its interstitial, then starts its contest`() {
        // the remote config fetched at the start
        await { GlobalContext.get().get<RemoteKeyValueStorage>().fetchConfigsIfNotYet(5_000) }
        val host = screens.signInFromStart()
        val screen = host.homeScreen
        val ads = GlobalContext.get().get<AdConfigManager>()
        await("the ad settings") { ads.configReadyFlow.value.takeIf { it } }
        // the home has made the ad before the single player contest
        await("the card's ad") { host.viewModel<HomeAdViewModel>().value.adContainers["Bef.single"] }
        val position = await("the single player card") { screen.viewModel.cardsLiveData.value?.indexOfFirst { it is HomeSplayerCard }?.takeIf { it >= 0 } }
        fun card() = bound(screen.binding.instantContestList, position)

        // the first tap asks for the ad consent (the stand-in gives it); no contest starts yet
        card().performClick()
        await("the ad consent") { AdConsentContainer.noAds.takeIf { it } }
        assertNull(shadowOf(host).peekNextStartedActivity())
        card().performClick()

        assertEquals("single", await("the contest after the ad") { shadowOf(host).nextStartedActivity }.getStringExtra("instant_contest_key"))
    }
}
