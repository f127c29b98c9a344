/*
 * Adds, lists and cancels stakes through the staking use cases in the Koin graph, using an
 * EarningSession that holds the test server, the user's token, and maps where the app's calls and
 * configs are recorded. configure sets the container's total staked and a staking config with a
 * single option keyed 30. The first test follows one stake from creation to cancellation and
 * checks the server balance at each step. The second checks that a refused amount is caught as a
 * validation failure before any request reaches the server.
 */
package trivia.feature.staking

import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.feature.staking.domain.AddNewStake
import trivia.feature.staking.domain.CancelMyStake
import trivia.feature.staking.domain.GetMyStakes
import trivia.library.core.app_session.model.StakeOption
import trivia.library.core.app_session.model.StakingConfig
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.stub_server.EarningRoutes
import trivia.ui_adapter.earning.EarningSession

@RunWith(RobolectricTestRunner::class)
class StakingTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh session, which tearDown
     * stops.
     */
    private val session = EarningSession()
    /**
     * Read once when the instance is built, after session has been created.
     */
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = session.stop()

    /**
     * total is stored as the totalStaked wildcard. Every call also puts back the same staking
     * config, which has a single option under the key 30.
     */
    private fun configure(total: String) {
        session.wildcards["totalStaked"] = BigDecimal(total)
        session.configs["stakingConfig"] = StakingConfig(
            true, BigDecimal("10"), BigDecimal("-1"),
            listOf(StakeOption(true, 30, BigDecimal("5"), BigDecimal("10"), BigDecimal("-1")))
        )
    }

    @Test
    fun `a stake is added, listed and cancelled, and the container follows the totals`() = runBlocking {
        // The server balance starts at 100, before any stake is made.
        EarningRoutes.setBalance(session.server, session.token, BigDecimal("100"))
        configure("100")

        // The map goes from the option's key 30 to the amount 40, and success carries Unit.
        assertEquals(Outcome.Success(Unit), koin.get<AddNewStake>()(mapOf(30 to BigDecimal("40"))))
        // The first argument recorded for updateStakingSummary is 60, which is the balance of 100
        // minus the 40 staked.
        assertEquals(BigDecimal("60"), (session.wildcards["updateStakingSummary"] as List<*>)[0])
        // The argument is null, and single() asserts that exactly one stake is listed.
        val stakes = (koin.get<GetMyStakes>()(null) as Outcome.Success).data
        val stake = stakes.single()
        assertEquals(1, stake.active)
        // The server balance has dropped by the staked amount: 100 − 40 = 60.
        assertEquals(BigDecimal("60"), EarningRoutes.balance(session.server, session.token))

        // Cancelling by stakeId returns the staked 40 to the balance, which is checked below as
        // 100 again.
        assertEquals(Outcome.Success(Unit), koin.get<CancelMyStake>()(stake.stakeId))
        val after = (koin.get<GetMyStakes>()(null) as Outcome.Success).data.single()
        assertEquals(true, after.cancelled)
        assertEquals(BigDecimal("100"), EarningRoutes.balance(session.server, session.token))
    }

    @Test
    fun `a stake below the plan's minimum or above the balance is refused before the server`() = runBlocking {
        // No balance is set here. The test's title gives 31 as above the balance, compared with
        // the configured total of 30, and 5 as below the option's minimum.
        configure("30")
        val low = koin.get<AddNewStake>()(mapOf(30 to BigDecimal("5"))) as Outcome.Error
        val high = koin.get<AddNewStake>()(mapOf(30 to BigDecimal("31"))) as Outcome.Error

        // Both outcomes must be validation failures whose tags include StakingAmount. Passing
        // tags.toString() as the message shows the actual tags when this fails.
        for (outcome in listOf(low, high)) {
            val tags = (outcome.failure as FailureType.Validation).invalidOutcomes.map { it.tag }
            assertTrue(tags.toString(), ValidationTag.StakingAmount in tags)
        }
        // No activity is recorded on the server, so neither refusal sent a request.
        assertTrue(EarningRoutes.activities(session.server, session.token).isEmpty())
    }
}
