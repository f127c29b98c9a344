/*
 * Exercises the session settings, the wildcards container and the wisdom-point config against the
 * key-value stores that the app's Koin graph provides. Each test writes values through one
 * instance and polls the stores until the background writes land. It then builds or fetches a
 * second instance and checks what that instance reads back. waitFor is the shared polling helper.
 * newSession rebuilds SessionConfigImpl from the same graph, so the new session reads the same
 * "app_prefs" storage.
 */
package trivia.app.implementation

import com.google.gson.Gson
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.app_session.model.Wildcards
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.app_session.model.WisdomPointConfig
import trivia.library.core.app_session.model.WisdomPointModel
import trivia.library.keyvalue_storage.KeyValueStorage

/** The session settings and the wildcards container as the Application's Koin graph builds them. */
@RunWith(RobolectricTestRunner::class)
class SessionConfigImplTest {

    private val koin by lazy { RuntimeEnvironment.getApplication().let { GlobalContext.get() } }

    /**
     * Checks first, then sleeps 20 ms between tries, for up to 60 s. A condition that is already
     * true returns at once; on timeout it throws an AssertionError naming what it waited for.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // background commits may post to the main looper, so it keeps running while we wait
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * A second SessionConfigImpl over the same dependencies, so any value it holds can only come
     * from what the first session stored.
     */
    private fun newSession(): SessionConfigs = SessionConfigImpl(
        koin.get(), koin.get<Gson>(), koin.get(named("app_prefs")), koin.get(), koin.get(), koin.get()
    )

    @Test
    fun settingsAreKeptAndRestoredByTheNextSession() {
        val session = koin.get<SessionConfigs>()
        val storage = koin.get<KeyValueStorage>(named("app_prefs"))
        // the session restores its stored values in the background and writes each back: wait for the last (staking config)
        waitFor("the restore") { storage.getString("kjfpqrihugan", null) != null }
        // A future time a minute ahead; finding it later in the flow and in the restored session
        // shows that this write reached both.
        val nextSpin = System.currentTimeMillis() + 60_000
        session.lastSuccessSpinTimeMillis = nextSpin
        session.setNoAds(true)
        session.setMinValueToCashOut(BigDecimal("12.50"))
        session.setEarningCoin("USD")
        // The username reads "$" right after the earning coin is set to USD, and the restored
        // session must give the same.
        assertEquals("$", session.username)
        waitFor("the no-ads flow") { session.balanceFlow.value }
        waitFor("the spin date flow") { session.wildcardFlow.value == nextSpin }

        // The cash-out minimum, stored as the plain string "12.50", and the no-ads flag must both
        // be in storage before a second session is built; otherwise it could restore the old
        // values.
        waitFor("the values stored") { storage.getString("ssprf_mnvltcshtnew", "") == "12.50" && storage.getBoolean("ssprf_noads", false) }
        val restored = newSession()
        waitFor("the values restored") { restored.getNoAds() && restored.lastSuccessSpinTimeMillis == nextSpin }
        assertEquals(BigDecimal("12.50"), restored.getMinValueToCashOut())
        assertEquals("$", restored.username)

        // After reset the spin time is back to 0 and no-ads is false.
        restored.reset()
        assertEquals(0L, restored.lastSuccessSpinTimeMillis)
        assertTrue(!restored.getNoAds())
    }

    @Test
    fun wildcardCountsAreStoredAndTheClaimableAmountFollowsTheRules() {
        val container = koin.get<WildcardsContainer>()
        // Wildcards(1, 2, 3, 4, 5) map in order to owned, staked count, wildcards, staked
        // wildcards and daily mission count, as the next line checks; 10 and 7 become the coin
        // balance and the pending rewards.
        container.applyWildcards(WildcardsWithCoin(Wildcards(1, 2, 3, 4, 5), BigDecimal(10), BigDecimal(7)))
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L), listOf(container.wildcardsOwned, container.stakedCount, container.wildcards, container.stakedWildcards, container.dailyMissionCount))
        container.stakedCount = 6
        // A second container over the same storage shows that the staked count, pending rewards
        // and coin balance are persisted, not held only in memory.
        val reloaded = WildcardsContainerImpl(koin.get(named("app_prefs")), koin.get())
        assertEquals(6L, reloaded.stakedCount)
        assertEquals(BigDecimal(7), reloaded.pendingRewards)
        assertEquals(BigDecimal(10), reloaded.coinBalance)

        val session = koin.get<SessionConfigs>()
        // staked 10, pending 4: staked is kept while 10 - 4 covers the coin balance, else the pending 4
        session.coinBalance = BigDecimal(5)
        container.addCoins(BigDecimal(4))
        assertEquals(BigDecimal(10), container.claimableAmount)
        session.coinBalance = BigDecimal(8)
        container.addCoins(BigDecimal(4))
        assertEquals(BigDecimal(4), container.claimableAmount)
        // the smaller staked amount wins
        container.setCoinCount(BigDecimal(3))
        assertEquals(BigDecimal(3), container.claimableAmount)
        // an amount not above the transaction fee counts as zero
        session.setWeb3Configs(Web3Configs("", 0, true, BigDecimal(3), "", "", "", "", null))
        container.setCoinCount(BigDecimal(3))
        assertEquals(BigDecimal.ZERO, container.claimableAmount)
    }

    @Test
    fun wisdomPointCheckpointsAreRestoredAsStored() {
        val storage = koin.get<KeyValueStorage>(named("gaoijfdgjakfl"))
        koin.get<WisdomPointConfig>().setWisdomPointModel(WisdomPointModel(42L, 3, 1, Pair(2_000L, 3_000_000_000L), mapOf(2 to 10)))
        // the league table is the last value written
        waitFor("the model stored") { !storage.getString("wp_ssprf_lglvlmp", null).isNullOrBlank() }

        val restored = koin.get<WisdomPointConfig>()
        // After reset the model is polled until it reads wp 42 again. The checkpoints pair, whose
        // second value 3_000_000_000 is above the Int range, must then come back exactly.
        restored.reset()
        waitFor("the model restored") { restored.getWisdomPointModel().wp == 42L }
        assertEquals(Pair(2_000L, 3_000_000_000L), restored.getWisdomPointModel().checkpoints)
    }
}
