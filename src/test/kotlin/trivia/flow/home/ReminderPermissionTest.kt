/*
 * Drives a signed-in user from the home host's bottom menu to the schedule list, registers for a
 * schedule that the local game server serves, and follows the notification permission request
 * through to stored reminders. The test seeds one schedule that starts an hour ahead. It then
 * waits on the main looper through await for each screen and view, and answers the permission
 * request itself. Finally it reads the reminders back from the LocalNotificationScheduler in the
 * Koin graph. Teardown closes the screens, signs Firebase out and stops the server, so no session
 * carries into the next test.
 */
package trivia.flow.home

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.OpenScreens
import trivia.await
import trivia.flow.schedule_list.ScheduleListScreen
import trivia.library.ads.model.AdLocation
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.signInFromStart
import trivia.stub_server.ScheduleRoutes
import trivia.stub_server.StubSchedule
import trivia.ui_adapter.contest.startServer
import trivia.ui_adapter.core.ad.AdConfigManager

/** The home host asks for the notification permission that a reminder needs, signed in from the start against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReminderPermissionTest {
    private val screens = OpenScreens()
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own server, and tearDown
     * stops it.
     */
    private val server = startServer()

    @After
    fun tearDown() {
        screens.closeAll()
        // FirebaseAuth.getInstance() gives the same shared instance each time, so without this
        // sign-out the user would still be signed in for later tests.
        FirebaseAuth.getInstance().signOut()
        server.stop()
    }

    @Test
    fun `registering for a schedule asks for the notification permission and, once granted, schedules the contest's reminders`() {
        // The start time is in epoch seconds, one hour from now, so the contest is still upcoming;
        // for example, a clock of 1000 s gives 4600.
        val start = System.currentTimeMillis() / 1000 + 3600
        // The schedule is registered under the tag daily, the same tag the reminder lookup at the
        // end queries.
        ScheduleRoutes.addSchedule(server, StubSchedule("daily", false, "Daily", start, start - 100, 100, 0, 0))
        val host = screens.signInFromStart()
        org.robolectric.shadows.ShadowChoreographer.setPaused(false) // the schedule list's tabs and cards lay out as frames come
        // Index 2 is the third item of the bottom menu, the one that opens the schedule list
        // awaited next.
        host.binding.bottomMenu.getChildAt(2).performClick()
        val screen = await("the schedule list") { host.supportFragmentManager.findFragmentByTag("schedule_list_screen") as? ScheduleListScreen }
        // Child 1 of the pager is the free tab, and its RecyclerView holds the seeded schedule's
        // card.
        val freeList = await("the free tab") { screen.requireView().requireViewById<ViewPager>(trivia.flow.schedule_list.R.id.pager).getChildAt(1) }
            .requireViewById<RecyclerView>(trivia.flow.schedule_list.R.id.recycler_view)
        // the card's button acts once the card shows its register state; without the ad settings (fetched at the start) a tap only says they are being fetched
        await("the ad settings") { GlobalContext.get().get<AdConfigManager>().getAdConfig(AdLocation.BeforePublicVip) }
        // A click listener on the first card's action button marks the card as ready to register,
        // so the test waits for one before tapping.
        await("the schedule's register button") { freeList.getChildAt(0)?.requireViewById<View>(trivia.flow.schedule_list.R.id.button_action)?.takeIf { it.hasOnClickListeners() } }.performClick()

        val asked = await("the permission request") { shadowOf(host).lastRequestedPermission }
        // The request must name exactly one permission, the notification permission.
        assertEquals(listOf(POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // The user allows notifications.
        shadowOf(host.application).grantPermissions(POST_NOTIFICATIONS)
        // Granting on the shadow first keeps later permission checks in line with the granted
        // result passed back here, as the system would report it.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val scheduler = GlobalContext.get().get<LocalNotificationScheduler>()
        // The lookup suspends, hence runBlocking; the test polls until exactly two reminder times
        // are stored for the tag.
        val times = await("the contest's reminders") { runBlocking { scheduler.getNotificationTimesByTag("daily") }.takeIf { it.size == 2 } }
        assertEquals(2, times.size)
    }
}
