/*
 * Checks ScheduleListViewModel's VIP schedule paging, registering and unregistering against the
 * GameServer that ShopTestApp starts with user-1 signed in. Each test seeds schedules through
 * ScheduleRoutes and calls the view model. It then has app.await run the main looper until the
 * matching LiveData leaves Loading, and checks both what the view model lists and what the server
 * stored. The Koin graph gets inert notification and calendar singles before the view model is
 * resolved from it, and the server is stopped after each test.
 */
package trivia.ui_adapter.schedule_list

import java.lang.reflect.Proxy
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.local_notification.NotificationFireDepartment
import trivia.library.local_notification.calendar.CalendarProvider
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.stub_server.ScheduleRoutes
import trivia.stub_server.StubSchedule
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.schedule_list.model.toOpenSchedule
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData
import trivia.ui_adapter.shop.ShopTestApp

/** Browsing the VIP schedules and registering to one, through the app's Koin graph against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleListViewModelTest {
    /**
     * The modules are loaded inside also, after ShopTestApp has started Koin, and before vm below
     * is resolved. Properties initialise in declaration order, so vm must stay after app. The
     * inert proxy answers any method named getBy… with an empty list and every other method with
     * null.
     */
    private val app = ShopTestApp().also {
        // the notification scheduler and the calendar database belong to other parts: inert here
        fun <T> inert(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ -> if (m.name.startsWith("getBy")) emptyList<Any>() else null })
        loadKoinModules(module {
            single { inert(LocalNotificationScheduler::class.java) }
            single { inert(CalendarEventEntityDao::class.java) }
            single { NotificationFireDepartment(get(), get(), get()) }
            single { CalendarProvider(get(), get(), get(), get()) }
        })
    }
    private val vm: ScheduleListViewModel = GlobalContext.get().get()
    /**
     * Seconds since the epoch: schedule times are seeded in seconds and come back on the card in
     * milliseconds.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun tearDown() = app.server.stop()

    /** Fetches a page of VIP schedules; a fetch that fails is tried again, as the list's retry does (twice at most). */
    private fun browse(loadMore: Boolean = false) {
        // One fetch plus at most two retries. The first result that is not an Error ends the loop;
        // three Errors fail the test with the last value.
        repeat(3) {
            vm.fetchVipSchedules(loadMore, { it.toString() }, { it.toString() }) { it.name }
            if (app.await(vm.vipSchedulesLiveData) !is UIResultState.Error) return
        }
        throw AssertionError("the VIP schedules: ${vm.vipSchedulesLiveData.value}")
    }

    @Test
    fun browseThenRegisterAndUnregister() {
        // The fourth argument is the time that comes back as contestTime; the sixth and seventh
        // are the entrance fee and its type, as the fee test shows.
        ScheduleRoutes.addSchedule(app.server, StubSchedule("c1", true, "Gold", now + 3600, now + 3500, 100, 1, 0))
        browse()
        val card = vm.vipScheduleList.single()
        assertEquals("c1", card.contestInfo.contestId)
        // With now = 1000, a schedule at now + 3600 gives (1000 + 3600) × 1000 = 4_600_000 ms.
        assertEquals((now + 3600) * 1000, card.contestInfo.contestTime)
        assertFalse(card.contestInfo.vipInfo!!.amIParticipant)

        val meta = ScheduleParticipationMetaData(0, card.contestInfo.guid, "c1", card.contestInfo.contestTime, BigDecimal.ONE, ScheduleType.VIP, true)
        vm.registerToSchedule(ScheduleType.VIP, meta, card.toOpenSchedule()) { it.name }
        assertTrue(app.await(vm.vipRegisterLiveData) is UIResultState.Success)
        // The server's own record of the schedule. The check after unregistering reads this same
        // object again, so its participants must show the server's later change without another
        // lookup.
        val stored = ScheduleRoutes.schedules(app.server).single()
        // user-1 is the user ShopTestApp signs in.
        assertEquals(setOf("user-1"), stored.participants.toSet())

        vm.unregisterFromSchedule(ScheduleType.VIP, meta, card.toOpenSchedule()) { it.name }
        assertTrue(app.await(vm.vipRegisterLiveData) is UIResultState.Success)
        assertTrue(stored.participants.isEmpty())
    }

    @Test
    fun registeringTwiceIsRefusedByTheServer() {
        ScheduleRoutes.addSchedule(app.server, StubSchedule("c2", true, "Silver", now + 3600, now + 3500, 100, 1, 0))
        browse()
        val card = vm.vipScheduleList.single()
        val meta = ScheduleParticipationMetaData(0, card.contestInfo.guid, "c2", card.contestInfo.contestTime, BigDecimal.ONE, ScheduleType.VIP, true)
        vm.registerToSchedule(ScheduleType.VIP, meta, card.toOpenSchedule()) { it.name }
        // Awaited so the second request goes out only after the first registration is stored.
        app.await(vm.vipRegisterLiveData)
        vm.registerToSchedule(ScheduleType.VIP, meta, card.toOpenSchedule()) { it.name }
        assertTrue(app.await(vm.vipRegisterLiveData) is UIResultState.Error)
    }

    @Test
    fun anEmptyPageEndsThePaging() {
        browse()
        assertTrue(vm.vipScheduleList.isEmpty())
        // no cursor after an empty page: asking for more sends nothing and changes nothing
        ScheduleRoutes.addSchedule(app.server, StubSchedule("c3", true, "Late", now + 3600, now + 3500, 100, 1, 0))
        // Called directly rather than through browse, and the value is read without running the
        // looper. The test expects the earlier Success to stay in place and c3, added after the
        // empty page, never to be listed.
        vm.fetchVipSchedules(true, { it.toString() }, { it.toString() }) { it.name }
        assertTrue(vm.vipSchedulesLiveData.value is UIResultState.Success)
        assertTrue(vm.vipScheduleList.isEmpty())
    }

    @Test
    fun theNextPageStartsAfterTheLastScheduleShown() {
        (1..ScheduleRoutes.PAGE_SIZE + 1).forEach {
            // Start times rise by one second per index, and the expected final order is p1 to
            // pN+1. With a PAGE_SIZE of 10, eleven are seeded: the first page shows p1 to p10 and
            // the second appends p11.
            ScheduleRoutes.addSchedule(app.server, StubSchedule("p$it", true, "Game $it", now + 3600 + it, now + 3500, 100, 1, 0))
        }
        browse()
        assertEquals(ScheduleRoutes.PAGE_SIZE, vm.vipScheduleList.size)
        browse(loadMore = true)
        assertEquals((1..ScheduleRoutes.PAGE_SIZE + 1).map { "p$it" }, vm.vipScheduleList.map { it.contestInfo.contestId })
    }

    @Test
    fun fetchingTheFirstPageAgainReplacesTheListShown() {
        ScheduleRoutes.addSchedule(app.server, StubSchedule("r1", true, "Gold", now + 3600, now + 3500, 100, 1, 0))
        browse()
        // the list asks for the first page again each time its page is attached
        browse()
        assertEquals(listOf("r1"), vm.vipScheduleList.map { it.contestInfo.contestId })
    }

    @Test
    fun aCoinFeeIsCheckedAgainstTheBalanceBeforeTheServerAndTakenOnceRegistered() {
        // Balance 3. fee5 costs 5, more than the balance, so it is refused and no participant is
        // stored on the server. fee2 costs 2, so it registers and the basket is given 3 − 2 = 1 as
        // the new balance.
        app.balance = BigDecimal("3")
        // entrance fee type 1: paid in coins
        ScheduleRoutes.addSchedule(app.server, StubSchedule("fee5", true, "Dear", now + 3600, now + 3500, 100, 5, 1))
        ScheduleRoutes.addSchedule(app.server, StubSchedule("fee2", true, "Cheap", now + 3700, now + 3500, 100, 2, 1))
        browse()
        fun register(id: String, fee: String): UIResultState<*>? {
            val card = vm.vipScheduleList.single { it.contestInfo.contestId == id }
            val meta = ScheduleParticipationMetaData(0, card.contestInfo.guid, id, card.contestInfo.contestTime, BigDecimal(fee), ScheduleType.VIP, true)
            vm.registerToSchedule(ScheduleType.VIP, meta, card.toOpenSchedule()) { it.name }
            return app.await(vm.vipRegisterLiveData)
        }
        assertTrue(register("fee5", "5") is UIResultState.Error)
        assertTrue(ScheduleRoutes.schedules(app.server).single { it.contestId == "fee5" }.participants.isEmpty())
        assertTrue(register("fee2", "2") is UIResultState.Success)
        assertEquals(listOf(BigDecimal("1")), app.coinsAdded)
    }
}
