package trivia.flow.contest

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.option_view.ContestOptionView
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.navigation.NavActions
import trivia.stub_server.GameServer

/**
 * A live contest entered as the schedule list enters it, played on its screen against the server
 * stand-in's realtime part: each question card is answered right, and the winner's popup follows.
 */
@RunWith(RobolectricTestRunner::class)
class ContestScreenHostTest {

    private val server = GameServer().start()
    private var controller: ActivityController<ContestScreenHost>? = null

    init {
        System.setProperty("trivia.api_base_url", server.baseUrl)
        System.setProperty("trivia.web_socket_url", server.realtime.url)
        RuntimeEnvironment.getApplication()
        // signed in as user-1; the remote config answers its defaults
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
        } as UserAuthManager
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
        } as RemoteKeyValueStorage
        loadKoinModules(module {
            single { remote }
            single { user }
            single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
        // the winners' board animates for good: frames come only as the clock is advanced
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stop() {
        controller?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        server.stop()
        ShadowChoreographer.setPaused(false)
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun View.all(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

    private fun sum(question: String) = question.substringBefore(" =").split(" + ").sumOf { it.trim().toInt() }.toString()

    @Test
    fun `a live contest entered from the schedule list is answered to the end and shows the winner`() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NavActions.createContestScreenIntent(
            app, "live1", false, false, false, ScheduleType.VIP.toNavigationType(), null, EntranceRequirement.None.type, null, false
        )
        // the schedule list's intent opens this screen
        assertEquals(ContestScreenHost::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val host = Robolectric.buildActivity(ContestScreenHost::class.java, intent).also { controller = it }.setup().get()

        val answered = mutableListOf<String>()
        fun winnerPopup() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.labelEarnedAward) != null }
        idleUntil {
            // an open question's card: its sum's option is tapped once
            host.supportFragmentManager.findFragmentByTag("test_fragment")?.view?.let { card ->
                val question = card.all().filterIsInstance<TextView>().map { it.text.toString() }.firstOrNull { it.endsWith("= ?") }
                if (question != null && question !in answered) {
                    card.all().filterIsInstance<ContestOptionView>()
                        .firstOrNull { option -> option.isClickable && option.all().filterIsInstance<TextView>().any { it.text.toString() == sum(question) } }
                        ?.let { it.performClick(); answered += question }
                }
            }
            winnerPopup() != null
        }

        assertEquals(3, answered.size)
        assertTrue("the winner's popup shows", winnerPopup() != null)
    }
}
