/*
 * Checks ScreenContainerStack under Robolectric against a real FragmentActivity whose content
 * holds two FrameLayout containers. The tests cover how each ScreenStackStrategy treats the
 * screens it leaves, how back presses move within and between containers, and how saved stacks are
 * rebuilt from tags. setUp builds a fresh activity and stack for every test. It wires in a creator
 * that returns a new TestScreen for any screen info and a callback that records each selected
 * container tag. Fragment transactions are committed asynchronously, so each test drains the main
 * looper with idle() after every stack call before it asserts on fragments or stack state.
 */
package trivia.flow.core.screen_container

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.Stack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import trivia.flow.core.screen_container.models.ScreenStackStrategy
import trivia.flow.core.screen_container.models.ScreenStackStrategy.ADD_REMOVE_BRING_TO_FRONT
import trivia.flow.core.screen_container.models.ScreenStackStrategy.ADD_REMOVE_SINGLE_TOP
import trivia.flow.core.screen_container.models.ScreenStackStrategy.SHOW_HIDE_BRING_TO_FRONT
import trivia.flow.login.EntranceContainerInfo
import trivia.flow.login.ProviderLoginScreenInfo
import trivia.flow.login.SplashScreenInfo
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

@RunWith(RobolectricTestRunner::class)
class ScreenContainerStackTest {

    /**
     * Fragment that records whether the stack called onScreenDestroyed on it, so a test can tell a
     * screen that was only hidden from one that was reported as gone.
     */
    class TestScreen : Fragment(), ScreenCallback {
        var destroyed = false
        override fun onScreenDestroyed() { destroyed = true }
    }

    /**
     * Every method has an empty body, so the stack can log during the tests without any effect.
     */
    private val logger = object : OKLogger {
        override fun setMainProcess(isMainProcess: Boolean) {}
        override fun setUserProfile(profileId: String, username: String) {}
        override fun logException(error: Throwable, parameters: Map<String, Any>?) {}
        override fun logEvent(event: String, parameters: Map<String, Any?>?, logLevel: OkLogLevel) {}
        override fun logEventMessage(event: String, parameters: String, logLevel: OkLogLevel) {}
    }
    /**
     * Container tags passed to onContainerSelected, in call order; tests compare this list with
     * the order of activations and back presses.
     */
    private val selected = mutableListOf<String>()
    /**
     * The three screens differ only by tag, and fragment() finds their fragments through that tag.
     */
    private val screenA = ProviderLoginScreenInfo(screenTag = "a")
    private val screenB = ProviderLoginScreenInfo(screenTag = "b")
    private val screenC = ProviderLoginScreenInfo(screenTag = "c")
    private lateinit var activity: FragmentActivity
    private lateinit var stack: ScreenContainerStack
    /**
     * Gives the ids 100 and 101, one FrameLayout per container; only the cross-container test uses
     * the second one.
     */
    private val containerIds = IntArray(2) { it + 100 }

    @Before
    fun setUp() {
        // setup() drives the activity to the resumed state, so its fragment manager accepts
        // transactions right away.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Both containers sit in one LinearLayout, so fragments can be added to either id.
        activity.setContentView(LinearLayout(activity).apply {
            containerIds.forEach { addView(FrameLayout(activity).apply { id = it }) }
        })
        val creator = object : ScreenCreator {
            override fun createScreen(screenInfo: ScreenInfo, args: Bundle?): Pair<Fragment, Any?> = Pair(TestScreen(), null)
        }
        val callback = object : ContainerCallback {
            override fun onContainerSelected(containerTag: String) { selected += containerTag }
        }
        // A new stack per test, so container and screen stacks do not carry over from one test to
        // the next.
        stack = ScreenContainerStack(activity.supportFragmentManager, logger, callback, creator, null)
    }

    /**
     * The default screen is the first of screens, so screens must not be empty: first() throws on
     * an empty array.
     */
    private fun container(tag: String, id: Int, strategy: ScreenStackStrategy, vararg screens: ScreenInfo) =
        EntranceContainerInfo(containerTag = tag, containerLayoutId = id, screenStackStrategy = strategy,
            defaultScreenInfo = screens.first(), screenInfoList = screens.toList())

    /**
     * Returns null once the stack has removed the screen's fragment, which the add-remove and back
     * tests rely on.
     */
    private fun fragment(info: ScreenInfo) = activity.supportFragmentManager.findFragmentByTag(info.tag)

    /**
     * Runs the main looper's pending tasks, where committed fragment transactions execute; an
     * assertion made before this could see the state from before the last call.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    @Test
    fun `show-hide keeps the screens it leaves, hidden, and back brings the previous one to the front`() {
        // Activating shows the default screen A; showing B then hides A rather than removing it.
        val home = container("home", containerIds[0], SHOW_HIDE_BRING_TO_FRONT, screenA, screenB)
        stack.activateContainer(home)
        idle()
        stack.showScreen(screenB, home)
        idle()
        assertEquals(screenB, stack.getCurrentScreenInfo())
        assertTrue(fragment(screenA)!!.isHidden)

        // Back within the container pops B and unhides A; B stays added but hidden, since its
        // fragment is still found by tag.
        assertTrue(stack.handleBackPress())
        idle()
        assertEquals(screenA, stack.getCurrentScreenInfo())
        assertFalse(fragment(screenA)!!.isHidden)
        assertTrue(fragment(screenB)!!.isHidden)
        // With only A left in the only active container, the press is not consumed and is left to
        // the caller.
        assertFalse("nothing left to go back to", stack.handleBackPress())
    }

    @Test
    fun `show-hide does not tell the screen it hides that it is destroyed`() {
        val home = container("home", containerIds[0], SHOW_HIDE_BRING_TO_FRONT, screenA, screenB)
        stack.activateContainer(home)
        idle()
        stack.showScreen(screenB, home)
        idle()
        assertTrue(fragment(screenA)!!.isHidden)
        // Hiding keeps the fragment alive, so onScreenDestroyed must not have been called on it.
        assertFalse((fragment(screenA) as TestScreen).destroyed)
    }

    @Test
    fun `add-remove drops the screens above the one brought back`() {
        // The stack grows A, then A-B, then A-B-C; showing A again under bring-to-front pops
        // everything above A.
        val earning = container("earning", containerIds[0], ADD_REMOVE_BRING_TO_FRONT, screenA, screenB, screenC)
        stack.activateContainer(earning)
        idle()
        stack.showScreen(screenB, earning)
        idle()
        stack.showScreen(screenC, earning)
        idle()
        stack.showScreen(screenA, earning)
        idle()
        // Only A remains, and the fragments for B and C are gone from the manager.
        assertEquals(listOf(screenA), stack.getScreenStacks()["earning"]!!.toList())
        assertNull(fragment(screenB))
        assertNull(fragment(screenC))
    }

    @Test
    fun `single top pushes a screen once, and a non-stackable screen never enters the stack`() {
        // The splash is the container's default and is shown first, yet the stack afterwards holds
        // only A; showing A twice still leaves a single entry.
        val splash = SplashScreenInfo()
        val entrance = container("entrance", containerIds[0], ADD_REMOVE_SINGLE_TOP, splash, screenA)
        stack.activateContainer(entrance)
        idle()
        stack.showScreen(screenA, entrance)
        idle()
        stack.showScreen(screenA, entrance)
        idle()
        assertEquals(listOf<ScreenInfo>(screenA), stack.getScreenStacks()["entrance"]!!.toList())
    }

    @Test
    fun `back from a container's only screen removes it and returns to the previous container`() {
        // Each container holds one screen and has its own view id, so both can be attached at
        // once.
        val first = container("first", containerIds[0], SHOW_HIDE_BRING_TO_FRONT, screenA)
        val second = container("second", containerIds[1], SHOW_HIDE_BRING_TO_FRONT, screenB)
        stack.activateContainer(first)
        idle()
        stack.activateContainer(second)
        idle()
        // Each activation reports its tag to the callback, in order.
        assertEquals(listOf("first", "second"), selected)

        // Back on second's only screen is consumed: second leaves the container stack, its
        // fragment is removed and first is selected again, so selected becomes first, second,
        // first.
        assertTrue(stack.handleBackPress())
        idle()
        assertNull(fragment(screenB))
        assertEquals(listOf(first), stack.getContainerStack().toList())
        assertEquals(screenA, stack.getCurrentScreenInfo())
        assertEquals("first", selected.last())
    }

    @Test
    fun `saved stacks are rebuilt from their tags, skipping tags that no longer resolve`() {
        val home = container("home", containerIds[0], SHOW_HIDE_BRING_TO_FRONT, screenA, screenB)
        // Resolves only the tags of A, B and the home container; any other tag yields null.
        val tags = object : NavTagContainer {
            override fun findScreenInfo(navTag: String) = listOf(screenA, screenB).firstOrNull { it.tag == navTag }
            override fun findContainerInfo(navHostTag: String) = home.takeIf { it.tag == navHostTag }
        }
        // Saved order is A, C, B, and C's tag does not resolve through tags.
        val saved = toBundle(mapOf("home" to Stack<ScreenInfo>().apply { push(screenA); push(screenC); push(screenB) }))

        // C is dropped while A and B keep their relative order.
        val restored = restoreContainerScreenStacks(tags, saved)
        assertEquals(listOf(screenA, screenB), restored["home"]!!.toList())
        // Container tags are rebuilt the same way: gone resolves to null and is skipped, leaving
        // only home.
        assertEquals(listOf(home), toContainerStack(tags, arrayListOf("gone", "home")).toList())
    }
}
