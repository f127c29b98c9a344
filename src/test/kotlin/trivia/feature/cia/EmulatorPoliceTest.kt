package trivia.feature.cia

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import trivia.feature.cia.domain.EmulatorPolice
import trivia.feature.cia.domain.PoliceRole

/**
 * The emulator police's roles on a device that the remote config's lists vote an emulator: whether the
 * device passes, and whether the vote is reported (the tracker's technical event, which the logger writes).
 */
@RunWith(RobolectricTestRunner::class)
class EmulatorPoliceTest {
    private val remote = EmulatorRemoteConfig(PoliceRole.CloseYourEyes).also {
        RuntimeEnvironment.getApplication()
        it.load()
    }

    @After
    fun tearDown() {
        remote.role = PoliceRole.CloseYourEyes
        remote.failLists = false
        remote.listed = remote.deviceValues
    }

    /** Whether the police lets the device pass under [role], and how many reports it made. */
    private fun control(role: PoliceRole): Pair<Boolean, Int> {
        remote.role = role
        val passed = runBlocking { GlobalContext.get().get<EmulatorPolice>().doPoliceControl() }
        return passed to ShadowLog.getLogsForTag("tracking_technical_emulator_report").size
    }

    @Test
    fun `close your eyes lets an emulator pass unreported`() {
        assertEquals(true to 0, control(PoliceRole.CloseYourEyes))
    }

    @Test
    fun `silent analysis reports an emulator and lets it pass`() {
        assertEquals(true to 1, control(PoliceRole.SilentAnalysis))
    }

    @Test
    fun `analysis and control reports an emulator and stops it`() {
        assertEquals(false to 1, control(PoliceRole.AnalysisAndControl))
    }

    @Test
    fun `a device whose values are only parts of longer listed names passes unreported`() {
        remote.listed = remote.deviceValues.map { "sdk_gphone_${it}_x86" }
        assertEquals(true to 0, control(PoliceRole.AnalysisAndControl))
    }

    @Test
    fun `a role check that fails lets the device pass`() {
        remote.failLists = true
        assertEquals(true to 0, control(PoliceRole.StrictControl))
    }
}
