/*
 * Checks, under a Turkish device locale, that the icon-change scheduler enqueues no unique work
 * and that the icon changer reports the language but leaves the launcher alias at its default
 * state. The scheduler and the changer both come from the global Koin graph that exists once the
 * Robolectric Application is up. The scheduler runs first, and the changer's state is read
 * afterwards.
 */
package trivia.app.app_icon

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.work.WorkManager
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import trivia.library.core.AppIconChangeScheduler
import trivia.library.core.AppIconChanger

/**
 * The launcher icon job as the Application starts it. This build is the Blockchain flavor, which
 * keeps the default launcher entry whatever the language.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "tr-rTR")
class AppIconChangeTest {

    private val app by lazy { RuntimeEnvironment.getApplication() }
    /**
     * Reading app first makes Robolectric create the Application; without a started Koin context
     * GlobalContext.get() would throw.
     */
    private val koin by lazy { app.let { GlobalContext.get() } }
    /**
     * Captured when the test is built, so that the After method can put back whatever default the
     * run changes.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun aTurkishDeviceKeepsTheDefaultLauncherEntryInTheBlockchainBuild() {
        koin.get<AppIconChangeScheduler>()()
        // Runs whatever the scheduler posted to the main looper before the work queue is read.
        ShadowLooper.idleMainLooper()
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("AppIconChanger").get().isEmpty())

        val changer = koin.get<AppIconChanger>()
        assertEquals("tr", changer.getIconName())
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, "trivia.flow.login.EntranceScreenHostAlias"))
        )
        assertTrue(changer.isIconChanged())
    }
}
