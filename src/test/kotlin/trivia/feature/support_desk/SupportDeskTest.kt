/*
 * Goes from the home host to the support desk the way a user would. The test taps the last
 * bottom-menu item, then the feedback label inside the fragment tagged edit_profile_screen, then
 * waits for the activity the profile starts. One test opens the desk with that intent and sends a
 * message, then checks the recorded ticket's text, platform and country. The other two check what
 * the profile passed to the desk SDK's manager: the app version and the Firebase installation id.
 * Each test repeats the same navigation, and stop closes every opened screen before stopping the
 * server.
 */
package trivia.feature.support_desk

import android.view.View
import com.google.firebase.installations.FirebaseInstallations
import com.teldetro.desk360.helper.Desk360Activity
import com.teldetro.desk360.helper.Desk360SDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.await
import trivia.OpenScreens
import trivia.flow.home.HomeScreenHost
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager
import trivia.flow.profile.R as ProfileR
import trivia.ui_adapter.contest.startServer

/** The profile's feedback item opens the support desk with the app's platform and locale. */
@RunWith(RobolectricTestRunner::class)
class SupportDeskTest {
    /**
     * Keeps track of the activities the test opens so that stop can close all of them.
     */
    private val screens = OpenScreens()

    /**
     * Started when the instance is built, so there is one server per test.
     */
    private val server = startServer()

    @After
    fun stop() {
        // Screens are closed before the server is stopped.
        screens.closeAll()
        server.stop()
    }

    @Test
    fun `a message written on the desk the profile opens becomes a ticket from the app's platform and country`() {
        val host = screens.open(HomeScreenHost::class.java)
        // The profile tab is taken to be the bottom menu's last child.
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        // Polls until the feedback label exists inside the profile fragment, then taps it.
        await("the profile's feedback item") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen")?.view?.findViewById<View>(ProfileR.id.labelFeedback) }.performClick()

        // Robolectric records started activities, and nextStartedActivity hands back the next one.
        // The wait lasts until the profile has started the desk.
        val intent = await("the desk's screen") { shadowOf(host).nextStartedActivity }
        assertEquals(Desk360Activity::class.java.name, intent.component?.className)
        // The desk is opened with the intent the profile built, so it receives the same extras.
        val desk = screens.open(Desk360Activity::class.java, intent)
        desk.messageInput.setText("The contest froze")
        desk.sendButton.performClick()

        // last() takes the ticket that was sent most recently.
        val ticket = Desk360SDK.tickets.last()
        assertEquals("The contest froze", ticket.message)
        assertEquals("GOOGLE", ticket.platform)
        // The expected country is read at run time from LocaleManager's current locale rather than
        // fixed, so the test holds under any test locale.
        assertEquals(GlobalContext.get().get<LocaleManager>().currentLocale.country, ticket.country_code)
    }

    @Test
    fun `the desk the profile opens is told the app's version`() {
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        await("the profile's feedback item") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen")?.view?.findViewById<View>(ProfileR.id.labelFeedback) }.performClick()
        // Only the start is awaited. The assertion below relies on the manager being set up by the
        // time the desk activity is started.
        await("the desk's screen") { shadowOf(host).nextStartedActivity }

        // The manager is nullable, so if it was never set up this compares against null and fails.
        assertEquals(GlobalContext.get().get<EnvironmentProvider>().appVersion, Desk360SDK.manager?.appVersion)
    }

    @Test
    fun `the desk the profile opens is told the device's installation id`() {
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        await("the profile's feedback item") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen")?.view?.findViewById<View>(ProfileR.id.labelFeedback) }.performClick()
        await("the desk's screen") { shadowOf(host).nextStartedActivity }

        assertEquals(FirebaseInstallations.getInstance().id.result, Desk360SDK.manager?.deviceId)
    }
}
