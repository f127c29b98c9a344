package trivia.feature.auto_popup

import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import trivia.app.provider.AppDispatcherProvider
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
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.database.entity.AutoPopupEntity
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/** The auto popups' limits: a number of showings in all, or per period. */
class AutoPopupLimitsTest {

    /** The AutoPopupEntity table: one row per screen name, replaced on insert. */
    private class TableDao : AutoPopupEntityDao {
        val rows = linkedMapOf<String, AutoPopupEntity>()
        override suspend fun insert(event: AutoPopupEntity) { rows[event.name] = event }
        override suspend fun deleteByName(name: String) { rows.remove(name) }
        override suspend fun deleteAll(): Int = rows.size.also { rows.clear() }
        override suspend fun getByName(name: String) = listOfNotNull(rows[name])
        override suspend fun getByNameAndId(name: String, id: String) = getByName(name).filter { it.id == id }
    }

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

    private val dao = TableDao()
    private val clock = Clock(1_000_000L)
    private val dispatchers = AppDispatcherProvider()
    private val remoteUnused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, _, _ ->
        throw UnsupportedOperationException()
    } as RemoteKeyValueStorage
    private val repository = AutoPopupDataRepository(dao, remoteUnused, dispatchers)

    private val limitedCount = ProcessAutoPopupLimitedCount(repository, clock)
    private val period = ProcessAutoPopupPeriod(
        IsAutoPopupPeriodLimitReached(repository, dispatchers, clock),
        UpdateAutoPopupPeriodData(repository, clock),
        repository,
        clock
    )

    private fun popup(id: String, count: Int, type: PopupPeriodType, periodMs: Long? = null) =
        AutoPopupModel(id, "https://img/$id.png", null, null, count, type, periodMs)

    @Before
    fun forget() = AutoPopupMemory.cache.clear()

    @Test
    fun `a limited popup shows its count of times, and a new popup starts over`() = runBlocking {
        val first = popup("p1", count = 2, type = PopupPeriodType.LIMITED_COUNT)
        val shown = (1..3).map { limitedCount(AutoPopupName.HomeAuto, first) }
        assertEquals(listOf(true, true, false), shown)
        assertEquals(2, dao.rows["home"]!!.count)

        val second = popup("p2", count = 1, type = PopupPeriodType.LIMITED_COUNT)
        assertEquals(listOf(true, false), (1..2).map { limitedCount(AutoPopupName.HomeAuto, second) })
        assertEquals("p2", dao.rows["home"]!!.id)
    }

    @Test
    fun `a popup per period shows its count within the period, and again once the period is over`() = runBlocking {
        val model = popup("p1", count = 2, type = PopupPeriodType.COUNT_EVERY_PERIOD, periodMs = 60_000L)
        val start = clock.now
        val within = (0..2).map { clock.now = start + it * 10_000L; period(AutoPopupName.ScheduleListAuto, model) }
        assertEquals(listOf(true, true, false), within)
        assertEquals(start, dao.rows["schedule_list"]!!.date)

        clock.now = start + 60_001L
        assertEquals(true, period(AutoPopupName.ScheduleListAuto, model))
        assertEquals(1, dao.rows["schedule_list"]!!.count)
        assertEquals(clock.now, dao.rows["schedule_list"]!!.date)
    }
}
