package trivia.flow.shops

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.lang.reflect.Proxy
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayBillingStandIn
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.flow.home.HomeScreenHost
import trivia.flow.shops.package_views.ShopMultiPackageView
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.ShopRoutes
import trivia.ui_adapter.shop.ShopTestApp

/** The shop as the home host opens it, with the packages of the remote config. */
@RunWith(RobolectricTestRunner::class)
class ShopScreenTest {
    private val starter = PurchasePackage("Starter", "pkg_starter", PurchasePackageType.IN_APP, BigDecimal("0.99"), "USD",
        null, null, 3, 2, 1, 5, null, 100, null, null, null)
    private val gold = PurchasePackage("Gold", "r5", PurchasePackageType.REDEEM, BigDecimal("5"), "USD",
        null, null, null, null, null, 1, null, null, null, null, null)
    private val app = ShopTestApp().also {
        // the remote config with one multi package in the shop, one in the redeem shop, no other lists
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, args ->
            when {
                m.name == "getModelFromType" -> when (args[0]) {
                    "shop_multiple_packages" -> listOf(starter)
                    "shop_redeem_multiple_packages" -> listOf(gold)
                    else -> if ((args[0] as String).startsWith("shop_")) emptyList<Any>() else null
                }
                m.returnType == java.lang.Boolean.TYPE -> false
                m.returnType == java.lang.Long.TYPE -> 0L
                m.returnType == String::class.java -> ""
                else -> null
            }
        } as RemoteKeyValueStorage
        loadKoinModules(module { single { remote } })
    }

    @After
    fun tearDown() {
        app.server.stop()
        PlayBillingStandIn.reset()
    }

    /** Keeps the main looper turning until [condition] holds (at most a minute). */
    private fun awaitUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    private fun open(screenTag: String, containerTag: String): Pair<HomeScreenHost, ShopMultiPackageView> {
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        host.openScreen(screenTag, containerTag)
        var card: ShopMultiPackageView? = null
        val until = System.currentTimeMillis() + 60_000
        while (card == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
            card = host.supportFragmentManager.findFragmentByTag(screenTag)?.view?.let { find(it, ShopMultiPackageView::class.java) }
        }
        assertEquals(screenTag, host.getCurrentScreenInfo()?.tag)
        return host to card!!
    }

    @Test
    fun `the redeem shop sells a package for earnings`() {
        ShopRoutes.addRedeemPackage(app.server, "r5", BigDecimal("5"), mapOf("ticket" to 1L))
        ShopRoutes.setCoins(app.server, "user-1", BigDecimal("7"))
        val (_, card) = open("shop_redeem_screen", "earning_container")
        assertEquals("GOLD", card.requireViewById<TextView>(R.id.text_title).text.toString())

        // the home screen behind may have applied the home data's balances already
        val before = app.applied.size
        card.requireViewById<View>(R.id.button_buy).performClick()
        val until = System.currentTimeMillis() + 60_000
        while (app.applied.size == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(before + 1, app.applied.size)
        assertEquals(1L, app.applied.last().wildcards.ticket)
        assertEquals(BigDecimal("2"), app.applied.last().totalEarning)
    }

    @Test
    fun `the web payment screen shows the checkout page`() {
        val host = Robolectric.buildActivity(HomeScreenHost::class.java).setup().get()
        val url = app.server.baseUrl + "zotlo/checkout/pkg_starter?transaction=t1"
        host.openScreen("web_payment_screen", "home_container", androidx.core.os.bundleOf(WebPaymentScreen.ARG_URL to url))
        shadowOf(Looper.getMainLooper()).idle()
        val page = host.supportFragmentManager.findFragmentByTag("web_payment_screen")!!.requireView().requireViewById<android.webkit.WebView>(R.id.web_view)
        assertEquals(url, shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun `the shop lists the packages and a purchase stays unpaid`() {
        PlayBillingStandIn.addProduct("pkg_starter", BillingClient.ProductType.INAPP, 990_000, "USD")
        val (host, card) = open("shop_screen", "home_container")
        assertEquals("STARTER", card.requireViewById<TextView>(R.id.text_title).text.toString())

        // buying goes to Google Play, which takes no payment: the refusal is shown, nothing is granted
        val before = app.applied.size
        card.requireViewById<View>(R.id.button_buy).performClick()
        val refused = host.getString(trivia.library.localization.R.string.iap_billing_unavailable)
        awaitUntil { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertEquals(before, app.applied.size)
    }

    @Test
    fun `a store purchase paid in Google Play is verified by the server and granted`() {
        PlayBillingStandIn.addProduct("pkg_starter", BillingClient.ProductType.INAPP, 990_000, "USD")
        ShopRoutes.addStorePackage(app.server, "pkg_starter", mapOf("ticket" to 3L))
        // the test pays: the store takes this purchase, and the server learns it is paid
        PlayBillingStandIn.payNext("pkg_starter", "token-1")
        ShopRoutes.markPaid(app.server, "token-1")
        val (_, card) = open("shop_screen", "home_container")

        val before = app.applied.size
        card.requireViewById<View>(R.id.button_buy).performClick()
        awaitUntil { app.applied.size > before }
        assertEquals(before + 1, app.applied.size)
        assertEquals(3L, app.applied.last().wildcards.ticket)
    }
}
