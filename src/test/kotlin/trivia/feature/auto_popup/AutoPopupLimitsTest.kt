/*
 * Tests the two limit rules for auto popups against the app's AutoPopupEntityDao. A repository
 * built over that DAO feeds ProcessAutoPopupLimitedCount and ProcessAutoPopupPeriod. Both are
 * driven by a Clock whose time the test sets. Each test reads the stored row by popup name to
 * check its count, id and period start. AutoPopupMemory's cache is cleared before each test so
 * that no earlier decision carries over.
 */
package trivia.feature.auto_popup

import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trivia.feature.auto_popup.data.AutoPopupDataRepository
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.feature.auto_popup.domain.use_case.IsAutoPopupPeriodLimitReached
import trivia.feature.auto_popup.domain.use_case.ProcessAutoPopupLimitedCount
import trivia.feature.auto_popup.domain.use_case.ProcessAutoPopupPeriod
import trivia.feature.auto_popup.domain.use_case.UpdateAutoPopupPeriodData
import trivia.feature.purchase_packages.domain.model.PopupPeriodType
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/** The auto popups' limits, kept in the app's database: a number of showings in all, or per period. */
@RunWith(RobolectricTestRunner::class)
class AutoPopupLimitsTest {

    /**
     * An OffsetContainer whose time is the mutable now, with zero offset and no-op sync methods,
     * so the rules see exactly the time the test sets.
     */
    private class Clock(var now: Long) : OffsetContainer {
        override val offset = 0L
        override val isSyncing = false
        override fun currentTimeMillis() = now
        override fun requestNTPOffset(delaySeconds: Long) {}
        override fun startSync() {}
        override fun stopSync() {}
        override fun resetSync() {}
        override suspend fun fetchServerTime(offset: Long) {}
        override fun clearOffset() {}
        override fun updateOffset(offset: Long, requestStartAt: Long) {}
    }

    private val koin by lazy { RuntimeEnvironment.getApplication().let { GlobalContext.get() } }
    private val dao by lazy { koin.get<AutoPopupEntityDao>() }
    // Only the remote config's image popups need the remote store; the limits read the database alone.
    private val remoteUnused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, _, _ ->
        throw UnsupportedOperationException()
    } as RemoteKeyValueStorage
    private val repository by lazy { AutoPopupDataRepository(dao, remoteUnused, koin.get<DispatcherProvider>()) }
    private val clock = Clock(1_000_000L)

    private val limitedCount by lazy { ProcessAutoPopupLimitedCount(repository, clock) }
    private val period by lazy {
        ProcessAutoPopupPeriod(
            IsAutoPopupPeriodLimitReached(repository, koin.get<DispatcherProvider>(), clock),
            UpdateAutoPopupPeriodData(repository, clock),
            repository,
            clock
        )
    }

    /**
     * single() fails unless exactly one row has the name, so every read also checks that updates
     * replace the row instead of adding one.
     */
    private suspend fun row(name: String) = dao.getByName(name).single()

    /**
     * The image URL is built from the id; the two null fields are left unset.
     */
    private fun popup(id: String, count: Int, type: PopupPeriodType, periodMs: Long? = null) =
        AutoPopupModel(id, "https://img/$id.png", null, null, count, type, periodMs)

    @Before
    fun forget() = AutoPopupMemory.cache.clear()

    @Test
    fun `a limited popup shows its count of times, and a new popup starts over`() = runBlocking {
        val first = popup("p1", count = 2, type = PopupPeriodType.LIMITED_COUNT)
        // With count 2, the first two calls are allowed and the third is refused, and the "home"
        // row keeps count 2.
        val shown = (1..3).map { limitedCount(AutoPopupName.HomeAuto, first) }
        assertEquals(listOf(true, true, false), shown)
        assertEquals(2, row("home").count)

        // A model with a new id under the same popup name starts over: p2 with count 1 shows once,
        // and the row now carries id p2.
        val second = popup("p2", count = 1, type = PopupPeriodType.LIMITED_COUNT)
        assertEquals(listOf(true, false), (1..2).map { limitedCount(AutoPopupName.HomeAuto, second) })
        assertEquals("p2", row("home").id)
    }

    @Test
    fun `a popup per period shows its count within the period, and again once the period is over`() = runBlocking {
        val model = popup("p1", count = 2, type = PopupPeriodType.COUNT_EVERY_PERIOD, periodMs = 60_000L)
        val start = clock.now
        // Calls at start, +10 s and +20 s all fall inside the 60 s period. With count 2 the third
        // is refused, and the period start stays at the first call's time.
        val within = (0..2).map { clock.now = start + it * 10_000L; period(AutoPopupName.ScheduleListAuto, model) }
        assertEquals(listOf(true, true, false), within)
        assertEquals(start, row("schedule_list").date)

        // One millisecond past the period the popup shows again, the count restarts at 1 and the
        // date moves to the new time.
        clock.now = start + 60_001L
        assertEquals(true, period(AutoPopupName.ScheduleListAuto, model))
        assertEquals(1, row("schedule_list").count)
        assertEquals(clock.now, row("schedule_list").date)
    }
}
