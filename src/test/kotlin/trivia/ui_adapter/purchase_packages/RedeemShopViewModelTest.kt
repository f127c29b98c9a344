/*
 * Buys a redeem package with RedeemShopViewModel against the ShopTestApp's server, where user-1
 * holds 7 coins and package r5 costs 5 and grants one ticket.
 */
package trivia.ui_adapter.purchase_packages

import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.stub_server.ShopRoutes
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.shop.ShopTestApp

/** Buying a package with earnings in the redeem shop, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RedeemShopViewModelTest {
    private val app = ShopTestApp()
    private val vm: RedeemShopViewModel = GlobalContext.get().get()

    @After
    fun tearDown() = app.server.stop()

    @Test
    fun aRedeemPackageIsPaidFromEarningsAndRefusedWhenTheyDoNotCover() {
        ShopRoutes.addRedeemPackage(app.server, "r5", BigDecimal("5"), mapOf("ticket" to 1L))
        ShopRoutes.setCoins(app.server, "user-1", BigDecimal("7"))

        // A paid purchase records one application with its ticket and a pendingPayment of 2, which
        // matches 7 − 5.
        vm.makePurchase("r5", BigDecimal("5")) { it.name }
        val bought = app.await(vm.purchaseState) as UIResultState.Success
        assertEquals("r5" to BigDecimal("5"), bought.value)
        assertEquals(1L, app.applied.single().wildcards.ticket)
        assertEquals(BigDecimal("2"), app.applied.single().pendingPayment)

        // 2 left: the second one is refused and nothing more is granted
        vm.makePurchase("r5", BigDecimal("5")) { it.name }
        // app.await returns the purchase state once it settles, and the unchanged count of applied
        // entries shows that the refusal granted nothing.
        assertTrue(app.await(vm.purchaseState) is UIResultState.Error)
        assertEquals(1, app.applied.size)
    }
}
