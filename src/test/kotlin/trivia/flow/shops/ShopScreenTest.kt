/*
 * Drives the shop screens inside a HomeScreenHost in Robolectric. A remote-config handler supplies
 * the package lists, ShopRoutes on the app's server holds the packages, coins and paid
 * transactions, and PlayBillingStandIn holds the store's products and queued payments. Outcomes
 * are checked three ways: through app.applied, the balances the app applies; through toasts; and
 * through the intents the host starts. The open helper returns the first multi-package card once
 * the requested screen shows it and the home data has arrived, because a store purchase reads the
 * profile that data stores. Billing state is static, so tearDown resets it after every test.
 */
package trivia.flow.shops

import trivia.ui_adapter.contest.remoteConfigDefaults
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayBillingStandIn
import trivia.OpenScreens
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import org.junit.Assert.assertNull
import org.koin.core.context.GlobalContext
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.flow.core.screen_container.NavTagContainer
import trivia.flow.home.HomeScreenHost
import androidx.recyclerview.widget.RecyclerView
import trivia.flow.shops.app_shop.free_offers.ShopOfferView
import trivia.flow.shops.app_shop.packages.InviteFriendView
import trivia.flow.shops.app_shop.packages.ManageSubsView
import trivia.flow.shops.package_views.overlay.OverlayMultiPackageView
import trivia.stub_server.HomeRoutes
import trivia.flow.shops.package_views.ShopMultiPackageView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import trivia.stub_server.ShopRoutes
import trivia.ui_adapter.shop.ShopTestApp

/** The shop as the home host opens it, with the packages of the remote config. */
@RunWith(RobolectricTestRunner::class)
class ShopScreenTest {
    private val screens = OpenScreens()

    /**
     * Offered by the handler below under "shop_multiple_packages" and "contest_packages". Its id
     * pkg_starter is the one the tests register with the store and the server.
     */
    private val starter = PurchasePackage("Starter", "pkg_starter", PurchasePackageType.IN_APP, BigDecimal("0.99"), "USD",
        null, null, 3, 2, 1, 5, null, 100, null, null, null)
    /**
     * Offered under "shop_redeem_multiple_packages". Its id r5 matches the redeem package the
     * redeem test adds on the server.
     */
    private val gold = PurchasePackage("Gold", "r5", PurchasePackageType.REDEEM, BigDecimal("5"), "USD",
        null, null, null, null, null, 1, null, null, null, null, null)
    /** The single packages of a fetched remote config (null: the remote config before its fetch, as the other tests have it). */
    private var fetched: List<PurchasePackage>? = null
    /**
     * The handler reads fetched on every call, so a test that assigns it before opening a screen
     * changes both the readiness answer and the singular list. Keys starting with "shop_" or
     * "contest_" that are not matched above get an empty list; any other key and any other method
     * get null.
     */
    private val app = ShopTestApp().also {
        // the remote config with one multi package in the shop, one in the redeem shop, no other lists
        val remote = remoteConfigDefaults { m, args ->
            if (m.name == "isConfigReady") fetched != null else if (m.name != "getModelFromType") null else when (args!![0]) {
                "shop_multiple_packages" -> listOf(starter)
                "shop_redeem_multiple_packages" -> listOf(gold)
                "contest_packages" -> listOf(starter)
                "shop_singular_packages" -> fetched.orEmpty()
                else -> if ((args[0] as String).let { it.startsWith("shop_") || it.startsWith("contest_") }) emptyList<Any>() else null
            }
        }
        // Loaded after the app is built, so this configuration is the one resolved by the screens.
        loadKoinModules(module { single { remote } })
    }

    @After
    fun tearDown() {
        screens.closeAll()
        app.server.stop()
        // PlayBillingStandIn is called through its class, not an instance, so its products and
        // queued payments outlive the test unless they are reset here.
        PlayBillingStandIn.reset()
    }

    /** Keeps the main looper turning until [condition] holds (at most a minute). */
    private fun awaitUntil(condition: () -> Boolean) {
        // Real-time limit. Each round advances the looper's clock by 100 ms and sleeps 20 ms so
        // that server replies can land.
        val until = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null. A
     * ViewGroup's children are searched in index order.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** The home screen behind has stored the home data's profile (before its coins), which a store purchase reads. */
    private fun awaitHomeData() = awaitUntil { app.coinsAdded.isNotEmpty() }

    /**
     * Unlike awaitUntil, the loop captures the card it finds. When none appears within a minute,
     * card!! throws instead of returning.
     */
    private fun open(screenTag: String, containerTag: String): Pair<HomeScreenHost, ShopMultiPackageView> {
        val host = screens.open(HomeScreenHost::class.java)
        host.openScreen(screenTag, containerTag)
        var card: ShopMultiPackageView? = null
        val until = System.currentTimeMillis() + 60_000
        while (card == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
            card = host.supportFragmentManager.findFragmentByTag(screenTag)?.view?.let { find(it, ShopMultiPackageView::class.java) }
        }
        assertEquals(screenTag, host.getCurrentScreenInfo()?.tag)
        // Waits for the home data, because a purchase made before the profile is stored would read
        // no profile.
        awaitHomeData()
        return host to card!!
    }

    @Test
    fun `the redeem shop sells a package for earnings`() {
        // The price is 5 and the user has 7, so the first purchase leaves 7 − 5 = 2. That is the
        // pendingPayment asserted below.
        ShopRoutes.addRedeemPackage(app.server, "r5", BigDecimal("5"), mapOf("ticket" to 1L))
        ShopRoutes.setCoins(app.server, "user-1", BigDecimal("7"))
        val (host, card) = open("shop_redeem_screen", "earning_container")
        assertEquals("GOLD", card.requireViewById<TextView>(R.id.text_title).text.toString())

        // the home screen behind applies the home data's balances too, at any time: the purchase's is the one with its ticket
        card.requireViewById<View>(R.id.button_buy).performClick()
        // app.applied also receives the home data's balances, so the purchase's entry is picked
        // out by its single ticket.
        awaitUntil { app.applied.any { it.wildcards.ticket == 1L } }
        val granted = app.applied.first { it.wildcards.ticket == 1L }
        assertEquals(BigDecimal("2"), granted.pendingPayment)
        val done = host.getString(trivia.library.localization.R.string.iap_success)
        awaitUntil { ShadowToast.getTextOfLatestToast() == done }
        assertEquals(done, ShadowToast.getTextOfLatestToast())

        // the 2 left are too little: the server's refusal is said
        card.requireViewById<View>(R.id.button_buy).performClick()
        // Waits for any new toast text. With 2 left against a price of 5, the server refuses a
        // second time.
        awaitUntil { ShadowToast.getTextOfLatestToast() != done }
        assertEquals("insufficient balance", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `the bottom menu's first item opens the shop`() {
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(0).performClick()
        // Index 0 of the bottom menu leads to the shop, just as index 2 leads to the schedule list
        // elsewhere.
        awaitUntil { host.getCurrentScreenInfo()?.tag == "shop_screen" }
        assertEquals("shop_screen", host.getCurrentScreenInfo()?.tag)
    }

    @Test
    fun `the free offers tab lists the server's offers, and an offer's install opens its link`() {
        // addFreeOffer returns the link the offer's install label is expected to open.
        val link = ShopRoutes.addFreeOffer(app.server, "c1", "Install A", 3, mapOf("extralife" to 2L))
        val (host, _) = open("shop_screen", "home_container")
        val offers = find(host.supportFragmentManager.findFragmentByTag("shop_screen")!!.requireView(), ShopOfferView::class.java)!!
        val list = offers.requireViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { list.childCount > 0 }
        assertFalse(offers.requireViewById<View>(R.id.text_empty).isShown)

        list.getChildAt(0).requireViewById<View>(R.id.label_install).performClick()
        assertEquals(link, shadowOf(host).nextStartedActivity.data.toString())
    }

    @Test
    fun `the web payment screen shows the checkout page`() {
        val host = screens.open(HomeScreenHost::class.java)
        val url = app.server.baseUrl + "zotlo/checkout/pkg_starter?transaction=t1"
        // The URL reaches the screen through the WebPaymentScreen.ARG_URL argument.
        host.openScreen("web_payment_screen", "home_container", androidx.core.os.bundleOf(WebPaymentScreen.ARG_URL to url))
        shadowOf(Looper.getMainLooper()).idle()
        val page = host.supportFragmentManager.findFragmentByTag("web_payment_screen")!!.requireView().requireViewById<android.webkit.WebView>(R.id.web_view)
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the page is
        // checked without rendering it.
        assertEquals(url, shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun `the shop lists the packages and a purchase stays unpaid`() {
        // Play Billing prices are in micros: 990_000 is 0.99 USD. No payNext is queued, so the
        // store refuses the purchase.
        PlayBillingStandIn.addProduct("pkg_starter", BillingClient.ProductType.INAPP, 990_000, "USD")
        ShopRoutes.addStorePackage(app.server, "pkg_starter", mapOf("ticket" to 3L))
        val (host, card) = open("shop_screen", "home_container")
        assertEquals("STARTER", card.requireViewById<TextView>(R.id.text_title).text.toString())

        // buying goes to Google Play, which takes no payment: the refusal is shown, the package's tickets are not granted
        // (the home screen behind applies the home data's balances at any time)
        card.requireViewById<View>(R.id.button_buy).performClick()
        val refused = host.getString(trivia.library.localization.R.string.iap_billing_unavailable)
        awaitUntil { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        // No balance carrying the package's 3 tickets was applied.
        assertTrue(app.applied.none { it.wildcards.ticket == 3L })
    }

    @Test
    fun `the single packages show the store's prices and a buy pays for that package`() {
        fun single(id: String, life: Long, double: Long, pass: Long) =
            PurchasePackage(id, id, PurchasePackageType.IN_APP, null, null, null, null, life, double, pass, null, null, null, null, null, null)
        val singles = listOf(single("sc_single_life", 1, 0, 0), single("sc_single_double", 0, 1, 0), single("sc_single_pass", 0, 0, 1))
        // With fetched set, isConfigReady answers true and "shop_singular_packages" yields these
        // three packages.
        fetched = singles
        singles.forEach { PlayBillingStandIn.addProduct(it.packageId, BillingClient.ProductType.INAPP, 990_000, "EUR") }
        ShopRoutes.addStorePackage(app.server, "sc_single_life", mapOf("extraHealth" to 1L))
        // The store will pay the next purchase of sc_single_life with token-3. The server marks
        // that token as paid, so its verification succeeds.
        PlayBillingStandIn.payNext("sc_single_life", "token-3")
        ShopRoutes.markPaid(app.server, "token-3")
        // the store's prices have come when the user reaches the shop
        val host = screens.open(HomeScreenHost::class.java)
        // Waits until the store's prices have reached InAppBilling before the shop opens, so the
        // cards are drawn with store prices.
        awaitUntil { GlobalContext.get().get<InAppBilling>().getPrice("sc_single_pass").amount.signum() > 0 }
        host.openScreen("shop_screen", "home_container")
        awaitUntil { host.supportFragmentManager.findFragmentByTag("shop_screen")?.view?.let { find(it, DiscreteScrollView::class.java) } != null }
        awaitHomeData()
        val pager = find(host.supportFragmentManager.findFragmentByTag("shop_screen")!!.requireView(), DiscreteScrollView::class.java)!!
        val cards = { (0 until pager.childCount).map { pager.getChildAt(it) } }
        val prices = { cards().map { it.requireViewById<TextView>(R.id.text_price).text.toString() } }
        // 990_000 micros in EUR is shown as "EUR0.99". The wait also needs the adapter to hold all
        // three packages.
        awaitUntil { pager.adapter?.itemCount == 3 && prices().isNotEmpty() && prices().all { it == "EUR0.99" } }
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(List(cards().size) { "EUR0.99" }, prices())

        // Titles are shown in upper case, for example "sc_single_life" becomes "SC_SINGLE_LIFE",
        // the same way "Starter" is shown as "STARTER".
        cards().first { it.requireViewById<TextView>(R.id.text_title).text.toString() == "SC_SINGLE_LIFE" }.requireViewById<View>(R.id.button_buy).performClick()
        // The test waits for an applied balance whose extraHealth is 2.
        awaitUntil { app.applied.any { it.wildcards.extraHealth == 2L } }
        assertTrue(app.applied.any { it.wildcards.extraHealth == 2L })
    }

    @Test
    fun `a store purchase paid in Google Play is verified by the server and granted`() {
        PlayBillingStandIn.addProduct("pkg_starter", BillingClient.ProductType.INAPP, 990_000, "USD")
        ShopRoutes.addStorePackage(app.server, "pkg_starter", mapOf("ticket" to 3L))
        // the test pays: the store takes this purchase, and the server learns it is paid
        PlayBillingStandIn.payNext("pkg_starter", "token-1")
        ShopRoutes.markPaid(app.server, "token-1")
        val (_, card) = open("shop_screen", "home_container")

        card.requireViewById<View>(R.id.button_buy).performClick()
        awaitUntil { app.applied.any { it.wildcards.ticket == 3L } }
        assertTrue(app.applied.any { it.wildcards.ticket == 3L })
    }

    @Test
    fun `a web checkout is asked about when its page closes, and a paid one is granted`() {
        // The home data's billing backend switches InAppBilling to Zotlo, which fetches its own
        // prices. The wait below depends on that switch.
        HomeRoutes.setBillingBackend(app.server, "Zotlo")
        ShopRoutes.addZotloPackage(app.server, "pkg_web", BigDecimal("1.99"), "USD", mapOf("ticket" to 2L))
        val host = screens.open(HomeScreenHost::class.java)
        // the home data switches the billing to Zotlo, which fetches its prices
        val billing = GlobalContext.get().get<InAppBilling>()
        awaitUntil { billing.getPrice("pkg_web").amount.signum() > 0 }

        // Starting the purchase flow opens web_payment_screen instead of the store.
        host.startPurchaseFlow(StartPurchaseModel("Web", "pkg_web", PurchasePackageType.IN_APP, BigDecimal("1.99"), null, null), PurchaseFlowHost.Shop)
        awaitUntil { host.supportFragmentManager.findFragmentByTag("web_payment_screen")?.view != null }
        val page = host.supportFragmentManager.findFragmentByTag("web_payment_screen")!!.requireView()
        // the user pays on the checkout page, then closes it
        val url = shadowOf(page.requireViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl
        // The transaction id is read from the checkout URL the page loaded, then marked paid
        // before the page is closed. The back tap triggers the server check.
        ShopRoutes.markPaid(app.server, Uri.parse(url).getQueryParameter("transaction")!!)
        page.requireViewById<View>(R.id.image_back).performClick()
        awaitUntil { app.applied.any { it.wildcards.ticket == 2L } }
        assertTrue(app.applied.any { it.wildcards.ticket == 2L })
        // The web payment fragment is removed after its page closes.
        assertNull(host.supportFragmentManager.findFragmentByTag("web_payment_screen"))
    }

    @Test
    fun `the legend opens on the first visit and folds on a tap, invite shares, manage subscriptions opens the store's page`() {
        val (host, _) = open("shop_screen", "home_container")
        val screen = host.supportFragmentManager.findFragmentByTag("shop_screen")!!.requireView()
        val legend = find(screen, WildcardDefinitionsView::class.java)!!
        val label = legend.requireViewById<View>(R.id.label_pass)
        // On the first visit the legend starts unfolded, and a tap on it hides the label.
        awaitUntil { label.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, label.visibility)
        legend.performClick()
        awaitUntil { label.visibility == View.GONE }
        assertEquals(View.GONE, label.visibility)

        find(screen, InviteFriendView::class.java)!!.performClick()
        awaitUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The invite starts a chooser. The share intent itself is carried in its EXTRA_INTENT.
        val share = shadowOf(host).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.isNotBlank())

        find(screen, ManageSubsView::class.java)!!.performClick()
        // nextStartedActivity consumes the share intent above, so this call reads the intent
        // started by manage subscriptions.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(host).nextStartedActivity.data.toString())
    }

    @Test
    fun `the contest shop overlay sells its packages through the store and closes`() {
        PlayBillingStandIn.addProduct("pkg_starter", BillingClient.ProductType.INAPP, 990_000, "USD")
        val host = screens.open(HomeScreenHost::class.java)
        awaitHomeData()
        // added over the content, as the contest host's app bar and popups add it
        val info = GlobalContext.get().get<NavTagContainer>().findScreenInfo("contest_shop_screen")!!
        // Added by hand over android.R.id.content with a back-stack entry, using the host's own
        // screen factory and the screen info registered for the tag.
        host.supportFragmentManager.commit {
            add(android.R.id.content, host.screenFactory().createScreen(info, bundleOf("is_tutorial_contest" to false)).first, info.tag)
            addToBackStack(info.tag)
        }
        var card: OverlayMultiPackageView? = null
        // card is assigned inside the lambda so the view found in the last round is kept for the
        // click.
        awaitUntil { card = host.supportFragmentManager.findFragmentByTag(info.tag)?.view?.let { find(it, OverlayMultiPackageView::class.java) }; card != null }

        card!!.requireViewById<View>(R.id.button_buy).performClick()
        val refused = host.getString(trivia.library.localization.R.string.iap_billing_unavailable)
        awaitUntil { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        // After the store's refusal, the overlay's fragment has been removed.
        assertNull(host.supportFragmentManager.findFragmentByTag(info.tag))
    }
}
