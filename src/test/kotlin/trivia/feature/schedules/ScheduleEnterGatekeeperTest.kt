package trivia.feature.schedules

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.ui_adapter.shop.ShopTestApp

/** When a schedule may be entered: from its join time, and (the app's production setting) up to two hours after its start. */
@RunWith(RobolectricTestRunner::class)
class ScheduleEnterGatekeeperTest {
    private val app = ShopTestApp()

    @After
    fun tearDown() = app.server.stop()

    @Test
    fun theEnterWindowRunsFromTheJoinTimeToTwoHoursAfterTheStart() {
        val gatekeeper = GlobalContext.get().get<ScheduleEnterGatekeeper>()
        val start = 10_000_000L
        val joinAfter = start - 120_000L
        assertFalse(gatekeeper.canEnter(joinAfter - 1, start, joinAfter))
        assertTrue(gatekeeper.canEnter(joinAfter, start, joinAfter))
        assertTrue(gatekeeper.canEnter(start + 7_200_000L, start, joinAfter))
        assertFalse(gatekeeper.canEnter(start + 7_200_001L, start, joinAfter))
    }
}
