package trivia.flow.announcement

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import trivia.await
import trivia.OpenScreens
import trivia.bound
import trivia.homeScreen
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.flow.home.HomeScreenHost
import trivia.stub_server.GameServer
import trivia.flow.home.R as HomeR
import trivia.ui_adapter.contest.startServer

/** A guest's home screen shows an info-bar page that leads to the announcements; its button opens them. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementScreenTest {
    private val screens = OpenScreens()

    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = startServer()
        // the home's daily card animates for good: frames run only as the test moves the clock
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // the app's remote config takes its shipped defaults first; this test's page comes over them
        GlobalContext.get().get<trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage>()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("info_bar_items" to """[{"type":"TEXT_ONLY","content":{"en":"News"},
            "clickTarget":{"internal":{"screenTag":"announcement_screen","containerTag":"home_container"}},"clickTargetText":{"en":"Read"}}]"""))
    }

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("info_bar_items" to ""))
        server.stop()
    }

    @Test
    fun `the info bar page's button opens the announcement screen in the home container`() {
        val signIn = GlobalContext.get().get<SignInAnonymously>()
        val signedIn = CoroutineScope(Dispatchers.IO).async { signIn.signIn() }
        await("the guest sign-in") { signedIn.takeIf { it.isCompleted } }
        val host = screens.open(HomeScreenHost::class.java)

        // the home cards' first card is the info bar; its first page is the remote config's (the pages are bound as their lists bind them)
        val pager = bound(host.homeScreen.binding.instantContestList, 0).findViewById<RecyclerView>(HomeR.id.view_pager)!!
        bound(pager, 0).findViewById<View>(HomeR.id.buttonImageOnly)!!.performClick()

        val screen = await("the announcement screen") { host.supportFragmentManager.findFragmentByTag("announcement_screen")?.takeIf { it.isVisible } }
        assertEquals("announcement_screen", host.getCurrentScreenInfo()?.tag)
        assertNotNull(screen.requireView().findViewById<View>(R.id.empty_image))
    }
}
