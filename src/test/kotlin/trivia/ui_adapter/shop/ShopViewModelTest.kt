/*
 * Checks ShopViewModel's wildcard-code entry and free-offer list against the GameServer that
 * ShopTestApp starts. Codes and offers are seeded through ShopRoutes, and the view model comes
 * from the Koin graph ShopTestApp set up. Each call is followed by app.await, so the main looper
 * runs until the LiveData holds a result that is not Loading; wildcards given to the basket are
 * recorded in app.applied.
 */
package trivia.ui_adapter.shop

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.stub_server.ShopRoutes
import trivia.ui_adapter.core.result_wrapper.UIResultState

/** The shop's wildcard code and free offers, through the app's Koin graph against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShopViewModelTest {
    private val app = ShopTestApp()
    private val vm: ShopViewModel = GlobalContext.get().get()

    @After
    fun tearDown() = app.server.stop()

    /**
     * Returns the awaited result; the lambda turns a failed validation tag into its name.
     */
    private fun enter(code: String) = vm.run {
        enterWildcardCodePlease(code) { tag: ValidationTag -> tag.name }
        app.await(wildcardCodeResult)
    }

    @Test
    fun aWildcardCodeGrantsItsWildcardsOnce() {
        ShopRoutes.addWildcardCode(app.server, "GIFT10", mapOf("extraHealth" to 2L))
        // Surrounding spaces and lower case in the entry still redeem GIFT10.
        assertTrue(enter(" gift10 ") is UIResultState.Success)
        // the one extra life a new account has, and the code's two
        assertEquals(3L, app.applied.single().wildcards.extraHealth)
        // the same code again: the server refuses, the basket is untouched
        assertTrue(enter("GIFT10") is UIResultState.Error)
        assertEquals(1, app.applied.size)
    }

    @Test
    fun anEmptyOrUnknownCodeIsRefused() {
        // A blank entry fails validation, while an unknown code fails with a failure that is not a
        // validation one.
        val empty = enter("   ") as UIResultState.Error
        assertTrue(empty.failure is FailureType.Validation)
        val unknown = enter("NOPE") as UIResultState.Error
        assertTrue(unknown.failure !is FailureType.Validation)
        assertTrue(app.applied.isEmpty())
    }

    @Test
    fun freeOffersListOnlyThoseStillClaimable() {
        ShopRoutes.addFreeOffer(app.server, "c1", "Install A", 3, mapOf("extralife" to 2L))
        // Its third argument is 0, and it is the offer left out of the list.
        ShopRoutes.addFreeOffer(app.server, "c2", "Install B", 0, mapOf("doubleanswer" to 1L))
        vm.getFreeOffers { it.name }
        val offers = (app.await(vm.uiResult) as UIResultState.Success).value
        assertEquals(listOf("c1"), offers.map { it.id })
        assertEquals(2L, offers.single().extraHealthCount)
        assertTrue(offers.single().isLastElement)
    }
}
