/*
 * A web purchase is checked twice through ZotloInAppBilling from the Koin graph: before the test
 * server marks transaction "t-1" paid and after. The first check must fail and grant nothing, and
 * the second must succeed and apply exactly one grant.
 */
package trivia.feature.zotlo_in_app_purchase

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.feature.zotlo_in_app_purchase.domain.ZotloInAppBilling
import trivia.library.core.wrapper.Outcome
import trivia.stub_server.ShopRoutes
import trivia.ui_adapter.shop.ShopTestApp

/** A web (Zotlo) purchase stays unpaid until the billing side says it is paid; only then are wildcards granted. */
@RunWith(RobolectricTestRunner::class)
class ZotloPurchaseTest {
    /**
     * Each test instance builds its own app and server. applied records the grants the app has
     * applied.
     */
    private val app = ShopTestApp()

    @After
    fun tearDown() = app.server.stop()

    @Test
    fun anUnpaidTransactionGrantsNothingAPaidOneIsApplied() = runBlocking {
        val billing = GlobalContext.get().get<ZotloInAppBilling>()
        // The transaction is unpaid, so verification fails with an Error.
        assertTrue(billing.verifyPurchase("t-1") is Outcome.Error)
        assertTrue(app.applied.isEmpty())

        // Marks the transaction as paid on the server, then verifies the same transaction again.
        ShopRoutes.markPaid(app.server, "t-1")
        assertTrue(billing.verifyPurchase("t-1") is Outcome.Success)
        assertEquals(1, app.applied.size)
    }
}
