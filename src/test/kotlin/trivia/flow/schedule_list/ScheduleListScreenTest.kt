/*
 * Drives the schedule list end to end in Robolectric: each test adds schedules to the app's server
 * through ScheduleRoutes, opens a HomeScreenHost, taps the third bottom-menu item and then reads
 * the ScheduleListScreen found by its fragment tag. Server calls finish off the main thread, so
 * results are awaited with idleUntil, which keeps the main looper turning while the tests poll the
 * view tree. Koin modules loaded inside a test replace the app's bindings for that test. tearDown
 * closes every opened screen before stopping the server.
 */
package trivia.flow.schedule_list

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.math.BigDecimal
import org.robolectric.shadows.ShadowDialog
import trivia.OpenScreens
import trivia.library.core.app_session.WildcardsContainer
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import trivia.flow.home.HomeScreenHost
import trivia.await
import trivia.feature.tutorial_overlay.domain.TutorialOverlayRepository
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation
import trivia.flow.core.TutorialOverlay
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.local_notification.NotificationFireDepartment
import trivia.library.local_notification.calendar.CalendarProvider
import trivia.library.local_notification.schedule.LocalNotificationScheduler
import trivia.stub_server.ScheduleRoutes
import trivia.stub_server.StubSchedule
import trivia.ui_adapter.shop.ShopTestApp

/** The schedule list as the home host's menu opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleListScreenTest {
    private val screens = OpenScreens()

    /**
     * The modules are loaded after ShopTestApp has been built, so these bindings are the ones
     * resolved later. The proxy answers every interface call on its own: methods whose names start
     * with "getBy" return an empty list and all others return null.
     */
    private val app = ShopTestApp().also {
        // the notification scheduler and the calendar database belong to other parts: inert here
        fun <T> inert(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ -> if (m.name.startsWith("getBy")) emptyList<Any>() else null })
        loadKoinModules(module {
            single { inert(LocalNotificationScheduler::class.java) }
            single { inert(CalendarEventEntityDao::class.java) }
            // Koin singles are built on their first get, so these two are wired to the proxies
            // above no matter what order the definitions are written in.
            single { NotificationFireDepartment(get(), get(), get()) }
            single { CalendarProvider(get(), get(), get(), get()) }
        })
    }
    /**
     * Epoch seconds, read once per test instance. The schedule times below are offsets from it,
     * for example now + 7200 is two hours ahead.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun tearDown() {
        // Screens are closed before the server stops, so no open screen is left calling a stopped
        // server.
        screens.closeAll()
        app.server.stop()
    }

    /**
     * Polls condition, advancing the main looper's clock by 100 ms and sleeping 20 ms of real time
     * each round so that background work can finish. It gives up silently after 60 s of real time,
     * which leaves the assertion that follows to report the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun `registering without the tickets opens the not-enough popup instead`() {
        // a basket with no tickets
        val empty = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WildcardsContainer::class.java)) { _, m, _ ->
            if (m.returnType == BigDecimal::class.java) BigDecimal.ZERO else null
        } as WildcardsContainer
        // Replaces the basket binding for this test. Every BigDecimal-returning member yields zero
        // and every other member yields null, so no ticket count is ever enough.
        loadKoinModules(module { single { empty } })
        ScheduleRoutes.addSchedule(app.server, StubSchedule("gold", true, "Gold", now + 7200, now + 7000, 100, 2, 0))

        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The bottom-menu click commits the fragment, and the idle() before this line runs that
        // transaction, so the screen can already be found by its tag.
        val screen = host.supportFragmentManager.findFragmentByTag("schedule_list_screen") as ScheduleListScreen
        val vipList = screen.requireView().requireViewById<ViewPager>(R.id.pager).getChildAt(0).requireViewById<RecyclerView>(R.id.recycler_view)
        // Child 0 of the pager is the VIP page. childCount counts only the card views attached to
        // the list, so 1 means the single Gold card has been laid out.
        idleUntil { vipList.childCount == 1 }

        vipList.getChildAt(0).requireViewById<android.view.View>(R.id.button_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        assertEquals("You have no VIP tickets", popup.findViewById<TextView>(trivia.ui_adapter.schedule_participation.R.id.textTitle)!!.text.toString())
        // No participant was recorded on the server, so the refusal happened before any
        // registration call.
        assertTrue(ScheduleRoutes.schedules(app.server).single().participants.isEmpty())
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for both cards of each list, one below the other
    fun `the menu opens the VIP schedules and a live one is entered`() {
        // The list is expected as Silver then Gold. "live" has the earlier fourth time (now + 60,
        // against now + 7200 for "later"), so the VIP order follows that value.
        ScheduleRoutes.addSchedule(app.server, StubSchedule("later", true, "Gold", now + 7200, now + 7000, 100, 1, 0))
        // registered, and its joining window is open
        ScheduleRoutes.addSchedule(app.server, StubSchedule("live", true, "Silver", now + 60, now - 60, 100, 1, 0, participants = mutableSetOf("user-1")))
        ScheduleRoutes.addSchedule(app.server, StubSchedule("daily", false, "Daily", now + 3600, now + 3500, 100, 0, 0))
        // open to all (no registration): shown as the "open now" card
        ScheduleRoutes.addSchedule(app.server, StubSchedule("open", false, "Open", now + 7200, now + 3500, 100, 0, 0, registration = false))

        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The host reports the list as its current screen once the click's transaction has run.
        assertEquals("schedule_list_screen", host.getCurrentScreenInfo()?.tag)

        val screen = host.supportFragmentManager.findFragmentByTag("schedule_list_screen") as ScheduleListScreen
        val pager = screen.requireView().requireViewById<ViewPager>(R.id.pager)
        val vipList = pager.getChildAt(0).requireViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView attaches views only for cards that fit on screen, which is why the h1000dp
        // qualifier is needed for both cards to count.
        idleUntil { vipList.childCount == 2 }
        val titles = (0 until vipList.childCount).map { vipList.getChildAt(it).requireViewById<TextView>(R.id.text_contest_title).text.toString() }
        assertEquals(listOf("Silver", "Gold"), titles)
        // the free tab beside it lists the free schedules
        val freeList = pager.getChildAt(1).requireViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { freeList.childCount == 2 }
        assertEquals(listOf("Daily", "Open"), (0 until 2).map { freeList.getChildAt(it).requireViewById<TextView>(R.id.text_contest_title).text.toString() })
        // The card for the schedule with registration = false is drawn by its own view type.
        assertTrue(freeList.getChildAt(1) is trivia.flow.schedule_list.view.FreeOpenScheduleCardView)

        // the live card's button joins: the contest host is asked to open that contest
        vipList.getChildAt(0).requireViewById<android.view.View>(R.id.button_action).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("action.contest_screen_host.open", intent.action)
        assertEquals("live", intent.getStringExtra("contest_id"))
        // schedule_type and entrance_req_count are checked as the extras the live card puts on the
        // intent.
        assertEquals(3, intent.getIntExtra("schedule_type", 0))
        assertEquals("1", intent.getStringExtra("entrance_req_count"))
    }

    @Test
    fun `a page the pager lets go of and takes back still shows the next page it loads`() {
        (1..ScheduleRoutes.PAGE_SIZE + 1).forEach {
            // PAGE_SIZE + 1 schedules, so the server's first page leaves exactly one for the next
            // page. The fourth time grows with it, which keeps p1 to pN in a fixed order.
            ScheduleRoutes.addSchedule(app.server, StubSchedule("p$it", true, "Game $it", now + 3600 + it, now + 3500, 100, 1, 0))
        }
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.supportFragmentManager.findFragmentByTag("schedule_list_screen") as ScheduleListScreen
        val pager = screen.requireView().requireViewById<ViewPager>(R.id.pager)
        val vipPage = pager.getChildAt(0)
        val vipList = vipPage.requireViewById<RecyclerView>(R.id.recycler_view)
        val loading = vipPage.requireViewById<android.view.View>(R.id.progress_vip_schedule_overlay)
        // Both conditions are needed: cards can appear before the loading overlay hides.
        idleUntil { vipList.childCount > 0 && !loading.isShown }

        // the page leaves the window and comes back: it asks for its first page again
        pager.removeView(vipPage)
        // Detaching and reattaching the page view makes it load its first page again. The adapter
        // then holds exactly PAGE_SIZE items, not the full list.
        pager.addView(vipPage)
        idleUntil { vipList.childCount > 0 && !loading.isShown }
        assertEquals(ScheduleRoutes.PAGE_SIZE, vipList.adapter!!.itemCount)

        // scrolling to its end brings the next page, which the list shows
        vipList.scrollToPosition(ScheduleRoutes.PAGE_SIZE - 1)
        // Showing the last item of the first page triggers the next-page request; PAGE_SIZE + 1
        // items means the extra schedule arrived.
        idleUntil { vipList.adapter!!.itemCount == ScheduleRoutes.PAGE_SIZE + 1 }
        assertEquals(ScheduleRoutes.PAGE_SIZE + 1, vipList.adapter!!.itemCount)
    }

    @Test
    fun `the first visit shows the schedule list tutorial over the tabs, and once dismissed it is stored and not shown again`() {
        // the remote config turns the tutorials on; the home screen's own was seen before
        val remote = GlobalContext.get().get<RemoteKeyValueStorage>()
        loadKoinModules(module {
            single {
                // Any call whose first argument is "tutorial_enabled" returns true. Every other
                // call is passed by reflection to the storage that was bound before.
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, args ->
                    if (args?.getOrNull(0) == "tutorial_enabled") true else m.invoke(remote, *(args ?: emptyArray()))
                } as RemoteKeyValueStorage
            }
        })
        val repository = GlobalContext.get().get<TutorialOverlayRepository>()
        // Marks the home screen's tutorial as seen, so the only overlay that can appear is the one
        // for the schedule list.
        runBlocking { repository.updateIsTutorialShown(true, TutorialOverlayLocation.HomeScreen) }
        ScheduleRoutes.addSchedule(app.server, StubSchedule("gold", true, "Gold", now + 7200, now + 7000, 100, 1, 0))
        fun visit() = screens.open(HomeScreenHost::class.java).also { it.binding.bottomMenu.getChildAt(2).performClick() }
        // Looks for a FancyShowCaseView only among the direct children of the host window's decor
        // view, and returns null when there is none.
        fun showcase(host: HomeScreenHost) = (host.window.decorView as android.view.ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .filterIsInstance<me.toptas.fancyshowcase.FancyShowCaseView>().firstOrNull()

        val first = visit()
        val tutorial = await("the tutorial") { showcase(first) }
        val text = first.getString(trivia.library.localization.R.string.tutorial_schedule_list_desc)
        assertEquals(text, tutorial.requireViewById<TextView>(R.id.label_desc).text.toString())
        tutorial.performClick()
        // The overlay counts as closed once it has been detached from its parent.
        await("the tutorial closed") { tutorial.takeIf { it.parent == null } }
        assertFalse(GlobalContext.get().get<TutorialOverlay>().isTutorialInProgress(TutorialOverlayLocation.AllSchedulesScreen))
        assertTrue(runBlocking { repository.isTutorialShown(TutorialOverlayLocation.AllSchedulesScreen) })

        // the next visit (a new host) lists the schedules without it
        val next = visit()
        // A new host is opened, so nothing carries over in memory. The absence asserted below has
        // to come from the stored flag.
        val screen = await("the schedule list") { next.supportFragmentManager.findFragmentByTag("schedule_list_screen") as? ScheduleListScreen }
        val vipList = screen.requireView().requireViewById<ViewPager>(R.id.pager).getChildAt(0).requireViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { vipList.childCount == 1 }
        assertEquals(1, vipList.childCount)
        assertNull(showcase(next))
    }
}
