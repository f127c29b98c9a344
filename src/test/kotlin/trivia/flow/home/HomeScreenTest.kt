package trivia.flow.home

import trivia.ui_adapter.contest.remoteConfigDefaults
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Proxy
import org.junit.After
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PopupPeriodType
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import java.math.BigDecimal
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.HomeRoutes
import trivia.ui_adapter.contest.signInUser1
import trivia.ui_adapter.contest.startServer
import trivia.await
import trivia.OpenScreens
import trivia.homeScreen

/** The home screen of the home host, signed in as "user-1", against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val server = startServer()
    /** The remote config's switches that are on. */
    private val remoteFlags = mutableSetOf("enable_daily_spin", "enable_daily_login")
    /** The remote config's texts that are set (the others are blank). */
    private val remoteStrings = mutableMapOf<Any?, String>()

    init {
        // the remote config: one hint in the info bar, daily spin and login on, a home auto popup shown once
        val remote = remoteConfigDefaults { m, args ->
            when {
                m.name == "getString" && args?.get(0) == "info_bar_items" ->
                    """[{"type":"TEXT_ONLY","content":{"en":"Answer fast to win more"}}]"""
                m.name == "getModelFromClass" && args?.get(0) == "auto_popup_home" ->
                    AutoPopupModel("home-offer", "${server.baseUrl}popup/home.png", AutoPopupTarget.SHOP_SCREEN, null, 1, PopupPeriodType.LIMITED_COUNT, null)
                m.returnType == java.lang.Boolean.TYPE -> true.takeIf { args?.get(0) in remoteFlags }
                m.returnType == String::class.java -> remoteStrings[args?.get(0)]
                else -> null
            }
        }
        // billing is not in the build yet: the home data only tells it the store's backend
        val billing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InAppBilling::class.java)) { _, _, _ -> null } as InAppBilling
        signInUser1 {
            single { billing }
            single { remote }
        }
        // frames run only as the test moves the clock: the daily card's timers animate for good
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
    }

    /** The hosts opened, closed when each test ends: their cards' timers would otherwise keep running into later tests. */
    private val screens = OpenScreens()

    private fun openHost() = screens.open(HomeScreenHost::class.java)

    @After
    fun stop() {
        screens.closeAll()
        trivia.flow.core.ad.AdConsentContainer.noAds = false
        server.stop()
    }

    @Test
    fun `the home host opens on the home container with the home screen`() {
        val host = openHost()
        val visible = await({ host.supportFragmentManager.findFragmentByTag("home_screen")?.isVisible }) { it == true }

        assertEquals("home_screen", host.getCurrentScreenInfo()?.tag)
        assertTrue(visible == true)
    }

    @Test
    fun `the home screen shows the cards of the home data`() {
        val host = openHost()
        val screen = host.homeScreen
        val list: RecyclerView = screen.binding.instantContestList
        val types = await({ list.adapter?.let { a -> (0 until a.itemCount).map { a.getItemViewType(it) } } }) { (it?.size ?: 0) > 0 }

        // info bar, daily spin and login, the play now and single player contests, the bottom buttons
        assertEquals(listOf(0, 1, 3, 4, 5), types)
    }

    /** The stand-in's state of the signed-in user. */
    @Suppress("UNCHECKED_CAST")
    private fun homeUser() = (server.store["home.users"] as? Map<String, HomeRoutes.User>)?.get("user-1")

    @Test
    fun `the daily login reward is claimed once a day`() {
        val host = openHost()
        host.openScreen("daily_login_screen", "schedule_list_container")
        val claim = await({ host.findViewById<View>(R.id.buttonClaim) }) { it?.isEnabled == true }!!
        assertTrue(claim.isEnabled)

        claim.performClick()
        await({ homeUser()?.loginDay }) { it == 1 }
        assertEquals(1, homeUser()!!.loginDay)
        // claimed: the button stays off until the next day
        assertFalse(await({ claim.isEnabled }) { it == false }!!)
    }

    @Test
    fun `the auto popup that the remote config schedules shows once the home data is in`() {
        AutoPopupMemory.cache.clear()
        openHost()
        val popup = await({ ShadowDialog.getLatestDialog() }) { it?.findViewById<View>(trivia.ui_adapter.auto_popup.R.id.imageAward) != null }

        assertTrue(popup?.findViewById<View>(trivia.ui_adapter.auto_popup.R.id.imageAward) != null)
    }

    @Test
    fun `the special package popup shows its package again after it was closed once`() {
        val host = openHost()
        val screen = host.homeScreen
        val offer = MultiPackageUIModel("Offer", "redeem-1", PurchasePackageType.REDEEM, BigDecimal.ONE, "", null, null, 1, 0, 0, 0, 0, 0, null, null)
        // the popup's open-shop link, once the popup has bound its package and shows it
        fun openShopLink() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
            ?.findViewById<View>(trivia.ui_adapter.shop.R.id.label_open_shop)?.takeIf { it.visibility == View.VISIBLE }
        screen.showHomeAutoPopup(offer, "")
        // the link opens the redeem shop and closes the popup
        await({ openShopLink() }) { it != null }!!.performClick()

        screen.showHomeAutoPopup(offer, "")
        assertTrue(await({ openShopLink() }) { it != null } != null)
    }

    @Test
    fun `the special package popup left with back before its package shows binds nothing after`() {
        val screen = openHost().homeScreen
        val offer = MultiPackageUIModel("Offer", "redeem-1", PurchasePackageType.REDEEM, BigDecimal.ONE, "", null, null, 1, 0, 0, 0, 0, 0, null, null)
        screen.showHomeAutoPopup(offer, "")
        val popup = ShadowDialog.getLatestDialog()
        popup.onBackPressed()
        // past the popup's short wait before it binds its package
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertFalse(popup.isShowing)
        assertEquals(View.INVISIBLE, popup.findViewById<View>(trivia.ui_adapter.shop.R.id.label_open_shop)!!.visibility)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp") // a phone's height: the tutorial's steps are the cards on the screen
    fun `the first home visit walks through the home tutorial and marks it shown`() {
        remoteFlags += "tutorial_enabled"
        // frames run only as the test moves the clock: the home cards' endless animations would keep idle() drawing frames for good
        val host = openHost()
        fun showcase() = (host.window.decorView as android.view.ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .filterIsInstance<me.toptas.fancyshowcase.FancyShowCaseView>().firstOrNull()
        val first = await({ showcase() }) { it != null }!!
        val balanceText = host.getString(trivia.library.localization.R.string.tutorial_home_balance_desc1)
        assertTrue(arrayListOf<View>().also { first.findViewsWithText(it, balanceText, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty())
        var steps = 0
        var step: View? = first
        while (step != null) {
            steps++
            step.performClick()
            await({ step!!.parent }) { it == null }
            step = await({ showcase() }) { it != null || !GlobalContext.get().get<TutorialOverlay>().isTutorialInProgress() }
        }
        // balance, wisdom, play now, shop, wildcards, practice (the single player card), info bar: the data has no all-games card
        assertEquals(7, steps)
        val repository = GlobalContext.get().get<TutorialOverlayRepository>()
        assertTrue(runBlocking { repository.isTutorialShown(TutorialOverlayLocation.HomeScreen) })
    }

    @Test
    fun `a build below the server's minimum version is asked to update from the store`() {
        server.store["home.minAppVersion"] = "450"
        openHost()
        val popup = await({ ShadowDialog.getLatestDialog() }) { it?.findViewById<View>(R.id.label_force_update) != null }

        assertTrue(popup!!.isShowing)
    }

    @Test
    fun `a play-again request at a contest's end starts the same instant contest again`() {
        val host = openHost()
        val screen = host.homeScreen
        await({ screen.viewModel.cardsByKey }) { it?.containsKey("playnow") == true }
        trivia.library.core.RxBus.post(
            trivia.ui_adapter.core.model.ContestExit(false, false, false, trivia.feature.schedules.domain.model.ScheduleType.PlaynowMode.id, "playnow", true, null, null)
        )
        val started = await({ shadowOf(host).peekNextStartedActivity() }) { it != null }

        assertEquals("playnow", started!!.getStringExtra("instant_contest_key"))
    }

    /** The home card at [position] as the home list binds it, once the home data's cards are in. */
    private fun card(host: HomeScreenHost, position: Int): View? {
        val list = host.homeScreen.binding.instantContestList
        val adapter = list.adapter?.takeIf { it.itemCount > position } ?: return null
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    @Test
    fun `the feedback button of the home cards opens the support desk`() {
        val host = openHost()
        await({ card(host, 4) }) { it != null }!!.findViewById<View>(R.id.button_feedback)!!.performClick()
        val started = await({ shadowOf(host).peekNextStartedActivity() }) { it != null }

        assertEquals(com.teldetro.desk360.helper.Desk360Activity::class.java.name, started!!.component?.className)
    }

    @Test
    fun `a play now contest with a rewarded ad before it shows the ad's sign on its card and starts once the ad gave its reward`() {
        remoteStrings["instant_ad_type_map"] = """{"playnow":{"adBeforeType":"Rewarded"}}"""
        remoteStrings["ad_before_play_now"] = """{"enabled":true,"type":"Interstitial","interstitialId":"i-1","rewardedId":"r-1"}"""
        val host = openHost()
        // the cards: info bar, daily, play now, single player (its location has no ad), bottom buttons
        fun watchAdSign(position: Int) = card(host, position)?.findViewById<View>(R.id.imageWatchAd)!!.visibility
        assertEquals(View.VISIBLE, await({ card(host, 2)?.let { watchAdSign(2) } }) { it == View.VISIBLE })
        assertEquals(View.GONE, watchAdSign(3))

        // the first tap asks for the ad consent (the stand-in gives it) and loads the ad; no contest starts yet
        card(host, 2)!!.performClick()
        await({ trivia.flow.core.ad.AdConsentContainer.noAds }) { it == true }
        assertEquals(null, shadowOf(host).peekNextStartedActivity())
        card(host, 2)!!.performClick()
        val started = await({ shadowOf(host).peekNextStartedActivity() }) { it != null }

        assertEquals("playnow", started!!.getStringExtra("instant_contest_key"))
    }
}
