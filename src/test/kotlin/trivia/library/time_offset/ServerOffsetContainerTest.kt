package trivia.library.time_offset

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trivia.library.core.app_session.OffsetContainer
import trivia.library.time_offset.data.ServerOffsetContainer

/** The server time offset as the Application's Koin graph keeps it (no NTP answer in tests). */
@RunWith(RobolectricTestRunner::class)
class ServerOffsetContainerTest {

    private val koin by lazy { RuntimeEnvironment.getApplication().let { GlobalContext.get() } }

    @Test
    fun theStoredServerOffsetIsUsedUntilSamplesGiveAMedian() = runBlocking {
        val container = koin.get<OffsetContainer>()
        container.fetchServerTime(5_000)
        assertEquals(5_000L, container.offset)
        val now = System.currentTimeMillis()
        assertTrue(container.currentTimeMillis() - now in 5_000L..5_100L)
        // no samples yet: more are wanted
        assertTrue(container.isSyncing)

        // the stored offset outlives the container
        val next = ServerOffsetContainer(koin.get(named("app_prefs")), koin.get(), koin.get(), koin.get(), koin.get())
        assertEquals(5_000L, next.offset)

        // the median of the samples wins over the stored offset; an even count averages the middle two
        listOf(40L, 10L, 30L).forEach { next.updateOffset(it, System.currentTimeMillis()) }
        assertEquals(30L, next.offset)
        // far from the stored offset with fewer than four samples: more are wanted
        assertTrue(next.isSyncing)
        next.updateOffset(20L, System.currentTimeMillis())
        assertEquals(25L, next.offset)
        assertFalse(next.isSyncing)
        // a slow last request asks for more
        next.updateOffset(25L, System.currentTimeMillis() - 4_000)
        assertTrue(next.isSyncing)

        next.clearOffset()
        assertEquals(5_000L, next.offset)
    }
}
