/*
 * Requests cash-outs through the app's RequestCashout use case against an EarningSession. setUp
 * gives the server a balance of 200, sets the container's staked and coin totals, and puts in a
 * coinBalance config and a Web3Configs. That Web3Configs uses the test wallet address and an rpc
 * URL on the session's server. Every request goes through cashout, which runs the use case on IO
 * while the test thread keeps the main looper moving. One test checks a successful cash-out,
 * including the server balance and what the app recorded. Another checks the validation messages.
 * The last reads the token price through Web3Repository.
 */
package trivia.feature.transfer_web3

import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.feature.transfer_web3.domain.RequestCashout
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.stub_server.EarningRoutes
import trivia.ui_adapter.earning.EarningSession

@RunWith(RobolectricTestRunner::class)
class RequestCashoutTest {
    private val session = EarningSession()
    /**
     * 42 characters: "0x" followed by 40 hex digits.
     */
    private val address = "0x" + "ab12".repeat(10)

    @Before
    fun setUp() {
        // A server balance of 200. A successful cash-out is checked against it, and the rejected
        // amounts are measured against it.
        EarningRoutes.setBalance(session.server, session.token, BigDecimal("200"))
        session.wildcards["totalStaked"] = BigDecimal("200")
        session.wildcards["totalCoins"] = BigDecimal.ZERO
        session.configs["coinBalance"] = BigDecimal("50")
        // The rpc URL is built on the session server's baseUrl, so those calls stay on the test
        // server.
        session.configs["web3Configs"] = Web3Configs(
            address, 1, true, BigDecimal("2"), address, session.server.baseUrl + "rpc", "0x38", "", true
        )
    }

    @After
    fun tearDown() = session.stop()

    // Runs off the main thread, which keeps looping: the session settings are written with commit(), whose
    // disk write Robolectric finishes on the main looper.
    private fun cashout(to: String, amount: String) = runBlocking {
        // Dispatchers.IO keeps the use case off the runBlocking thread, which stays free to idle
        // the main looper.
        val call = GlobalScope.async(Dispatchers.IO) { GlobalContext.get().get<RequestCashout>()(to, BigDecimal(amount)) }
        while (!call.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // await runs once the call has completed. It returns the outcome, or rethrows the use
        // case's exception.
        call.await()
    }

    @Test
    fun `a cash-out leaves the balance as a pending payment and updates the container and profile`() {
        // A cash-out of 80 from a balance of 200.
        val outcome = cashout(address, "80")

        // On success the data is a text that must contain "pending". The outcome's toString is the
        // failure message.
        assertTrue(outcome.toString(), (outcome as Outcome.Success).data.contains("pending"))
        // The server balance is 200 − 80 = 120.
        assertEquals(BigDecimal("120"), EarningRoutes.balance(session.server, session.token))
        // the balance the app bar shows: the server's after the cash-out
        assertEquals(0, BigDecimal("120").compareTo(session.wildcards["coinCount"] as BigDecimal))
        // the withdrawable deposit the server answers (it keeps no deposits) goes to the container and the profile
        assertEquals(listOf(BigDecimal.ZERO), session.wildcards["addCoins"])
        // The first argument the app passed to the profile DAO's updateWithdrawableDepositAmount
        // is zero.
        assertEquals(BigDecimal.ZERO, (session.profileDao["updateWithdrawableDepositAmount"] as List<*>)[0])
    }

    @Test
    fun `the amount must pass the fee and the minimum cash-out, the address must be a wallet address`() {
        // Runs a cash-out that must fail validation and returns its list of invalid outcomes. The
        // casts throw on a success or on a failure that is not a validation failure.
        fun invalid(to: String, amount: String): List<InvalidOutcomes> =
            ((cashout(to, amount) as Outcome.Error).failure as FailureType.Validation).invalidOutcomes

        // An amount equal to 2 is still refused with MinimumValue(2), so that bound is not met by
        // reaching it exactly.
        assertEquals(listOf(InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MinimumValue(BigDecimal("2"))))), invalid(address, "2"))
        // 49.5 falls below the minimum of 50, and only the Amount tag is reported.
        assertEquals(listOf(InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MinimumValue(BigDecimal("50"))))), invalid(address, "49.5"))
        // 200.001 is above 200 by a thousandth and gets MaximumValue(200), so the comparison keeps
        // the decimals.
        assertEquals(listOf(InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MaximumValue(BigDecimal("200"))))), invalid(address, "200.001"))
        // A short "0x12" fails the wallet-address check while the amount of 80 passes. Only the
        // tags are compared here.
        assertEquals(listOf(ValidationTag.ToWalletAddress), invalid("0x12", "80").map { it.tag })
        // None of these refused requests left an activity on the server.
        assertTrue(EarningRoutes.activities(session.server, session.token).isEmpty())
    }

    @Test
    fun `the TRIVIA price comes from the price host the setting names`() = runBlocking {
        // The price must equal the one the earning routes serve, as reached through the price host
        // named in the settings.
        val price = GlobalContext.get().get<Web3Repository>().getTriviaUSDTPrice()
        assertEquals(Outcome.Success(EarningRoutes.PRICE), price)
    }
}
