/*
 * Builds the contest's Koin scope and `ContestViewModel` directly, joins contest "chat1" through
 * them, then puts a `ChatView` with the same scope id into a bare host. The join must succeed
 * first. Only after that are the view attached, the scope's `SocketConnectionManager` connected,
 * and the chat channel set. The message is typed and sent repeatedly until the room's echo reaches
 * the chat list. `stop()` cancels the view model and closes the scope only if the test got far
 * enough to create them.
 */
package trivia.flow.contest.chat_view

import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import trivia.OpenScreens
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.flow.contest.R
import trivia.flow.core.screen.BaseScreenHost
import trivia.ui_adapter.contest.startContestServer
import trivia.ui_adapter.contest.ContestViewModel
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.core.result_wrapper.UIResultState

/**
 * A subclass with no body, so the test has a concrete `BaseScreenHost` activity to open and put
 * the chat view in.
 */
class ChatTestHost : BaseScreenHost()

/**
 * The contest chat as the contest screen hosts it: a joined contest, its connection, and what the player
 * types comes back through the room's channel into the message list.
 */
@RunWith(RobolectricTestRunner::class)
class ChatViewTest {
    private val screens = OpenScreens()

    private val server = startContestServer()
    /**
     * `nanoTime` gives each test instance its own scope id, so no scope left behind by another
     * test is reused.
     */
    private val scopeId = "chat-" + System.nanoTime()
    private lateinit var scope: Scope
    private lateinit var viewModel: ContestViewModel

    @After
    fun stop() {
        screens.closeAll()
        // `isInitialized` guards both calls, because a test that fails before the join leaves
        // these properties unset.
        if (::viewModel.isInitialized) viewModel.cancelScope()
        if (::scope.isInitialized) scope.close()
        server.stop()
    }

    /**
     * The wait moves the main looper 20 ms and sleeps 20 ms per turn, for at most 60 s. It returns
     * quietly on timeout, and the assertion after the call reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun `a typed message is sent to the room and shows in the chat list as the player's own`() {
        // the signed-in player, whose name the room shows with the message
        runBlocking { GlobalContext.get().get<ProfileRepository>().saveProfile(ProfileModel("player1", "p1", null, "", null, null, null, null, null)) }
        scope = GlobalContext.get().getOrCreateScope(scopeId, named("contest"))
        viewModel = scope.get { parametersOf(scopeId) }
        viewModel.joinContest("chat1", null, false, EntranceRequirement.None) { it.name }
        // The wait ends once the state is neither unset nor Loading, so a failed join is caught by
        // the next assert instead of waiting the full minute.
        idleUntil { viewModel.uiStateLiveData.value.let { it != null && it !is UIResultState.Loading } }
        assertTrue(viewModel.uiStateLiveData.value is UIResultState.Success)

        val host = screens.open(ChatTestHost::class.java)
        val chat = ChatView(host, scopeId)
        host.setContentView(chat)
        // The observer ties the chat to the host's lifecycle events.
        host.lifecycle.addObserver(chat.lifecycleObserver)
        scope.get<SocketConnectionManager> { parametersOf(scopeId) }.connect()
        chat.setChatChannel("chat1")
        shadowOf(Looper.getMainLooper()).idle()

        val input = chat.findViewById<android.widget.EditText>(R.id.inputMessage)!!
        fun messages() = (chat.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)?.adapter as ChatListAdapter?)
            ?.getItems().orEmpty()
        // typed and sent again (past the chat's 2 s throttle) until the chat's connection is up and the room passes it on
        var sentAt = 0L
        idleUntil {
            // Since `sentAt` starts at 0, the first pass sends at once; after that, a message is
            // resent at most every 2.5 s, beyond the chat's 2 s throttle, and only while the list
            // is still empty.
            if (messages().isEmpty() && System.currentTimeMillis() - sentAt > 2_500) {
                sentAt = System.currentTimeMillis()
                input.setText("hello room")
                chat.findViewById<android.view.View>(R.id.imageSend)!!.performClick()
            }
            messages().isNotEmpty()
        }
        assertEquals("hello room", messages().first().message)
        // The echoed message must be marked as the player's own.
        assertTrue(messages().first().isMe)
        idleUntil { input.text.isEmpty() }
        assertEquals("", input.text.toString())
    }
}
