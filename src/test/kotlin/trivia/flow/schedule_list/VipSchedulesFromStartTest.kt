package trivia.flow.schedule_list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.findFragment
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.OpenScreens
import trivia.await
import trivia.library.ads.model.AdLocation
import trivia.signInFromStart
import trivia.stub_server.HomeRoutes
import trivia.stub_server.ScheduleRoutes
import trivia.stub_server.StubSchedule
import trivia.ui_adapter.contest.startServer
import trivia.ui_adapter.core.ad.AdConfigManager
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.schedule_list.ScheduleListViewModel

/** The VIP schedules as a user reaches them: from the start, signed in as "ada", the home host's menu opening the list. */
@RunWith(RobolectricTestRunner::class)
class VipSchedulesFromStartTest {
    private val screens = OpenScreens()
    private val server = startServer()
    private val now = System.currentTimeMillis() / 1000

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        server.stop()
    }

    /** The first card of the VIP tab, once the list shows it. */
    private fun firstVipCard(): View {
        val host = screens.signInFromStart()
        host.binding.bottomMenu.getChildAt(2).performClick()
        val screen = await("the schedule list") { host.supportFragmentManager.findFragmentByTag("schedule_list_screen") as? ScheduleListScreen }
        val list = await("the VIP tab") { screen.requireView().requireViewById<ViewPager>(R.id.pager).getChildAt(0) }.requireViewById<RecyclerView>(R.id.recycler_view)
        return await("the VIP card") { list.getChildAt(0) }
    }

    @Test
    fun `a coin fee is paid from the coins the home data brought`() {
        HomeRoutes.setCoins(server, "ada", 10)
        ScheduleRoutes.addSchedule(server, StubSchedule("gold", true, "Gold", now + 7200, now + 7000, 100, 5, 1))
        val card = firstVipCard()
        // the VIP ad's settings are in (no ad): the registration goes ahead at once
        await("the ad settings") { GlobalContext.get().get<AdConfigManager>().getAdConfig(AdLocation.BeforeVip) }
        card.requireViewById<View>(R.id.button_action).performClick()

        await("the registration") { ScheduleRoutes.schedules(server).single().participants.firstOrNull() }
    }

    @Test
    fun `a registered VIP card turns to join once its window opens, though an earlier free schedule is open too`() {
        // the free one is open now; the VIP one, paid in coins, opens twenty seconds on and starts after it
        HomeRoutes.setCoins(server, "ada", 10)
        ScheduleRoutes.addSchedule(server, StubSchedule("daily", false, "Daily", now + 1800, now - 60, 100, 0, 0))
        ScheduleRoutes.addSchedule(server, StubSchedule("gold", true, "Gold", now + 3600, now + 20, 100, 5, 1))
        val vipCard = firstVipCard()
        val pager = generateSequence(vipCard.parent) { it.parent }.filterIsInstance<ViewPager>().first()
        val freeCard = await("the free card") { pager.getChildAt(1).requireViewById<RecyclerView>(R.id.recycler_view).getChildAt(0) }
        val ads = GlobalContext.get().get<AdConfigManager>()
        await("the ad settings") { ads.getAdConfig(AdLocation.BeforeVip)?.let { ads.getAdConfig(AdLocation.BeforePublicVip) } }
        fun action(card: View) = card.requireViewById<TextView>(R.id.text_action).text.toString()
        val registered = vipCard.context.getString(trivia.library.localization.R.string.already_registered).uppercase()

        // the tap comes once the VIP list is in, the next-page load that its first layout starts included
        val screen = vipCard.findFragment<ScheduleListScreen>()
        await("the VIP list") { screen.getViewModel<ScheduleListViewModel>().vipSchedulesLiveData.value as? UIResultState.Success<*> }
        vipCard.requireViewById<View>(R.id.button_action).performClick()
        await("the VIP registration") { action(vipCard).takeIf { it == registered } }
        // once the VIP window is open, registering to the free one lists both as open now, the free one first
        await("the VIP window") { (System.currentTimeMillis() / 1000 > now + 20).takeIf { it } }
        freeCard.requireViewById<View>(R.id.button_action).performClick()
        await("the free registration") { ScheduleRoutes.schedules(server).first { it.contestId == "daily" }.participants.firstOrNull() }

        val join = vipCard.context.getString(trivia.library.localization.R.string.join_now).uppercase()
        assertEquals(join, await({ action(vipCard) }) { it == join })
    }

    @Test
    fun `a VIP schedule with few seats left says how many`() {
        ScheduleRoutes.addSchedule(server, StubSchedule("gold", true, "Gold", now + 7200, now + 7000, 10, 1, 0))

        assertEquals("Last 10 seats", firstVipCard().requireViewById<TextView>(R.id.text_last_seats).text.toString())
    }
}
