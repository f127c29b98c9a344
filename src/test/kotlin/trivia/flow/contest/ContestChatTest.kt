/*
 * Tests the social parts of a live contest screen against the contest test server: chat, mutes,
 * the user count, emojis and avatar popups. The helpers go in this order: open saves the signed-in
 * profile and starts ContestScreenHost with the intent the schedule list would build, joins adds
 * another player over HTTP, and says publishes a message on the server's realtime channel. Several
 * actions are resent until they show, because the chat or the room socket may not be connected
 * yet: heard resends a message, and the chat and emoji tests resend their own message or emoji.
 * Every wait goes through await, which runs Robolectric's main looper between polls. composeNodes
 * and click find and tap Compose elements through their semantics tree. The device's mute list is
 * checked through MutedUserEntityDao.
 */
package trivia.flow.contest

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.chat_view.ChatListAdapter
import trivia.flow.contest.chat_view.ChatView
import trivia.feature.chat.domain.GetMutedUsers
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.entity.MutedUserEntity
import trivia.library.navigation.NavActions
import trivia.OpenScreens
import trivia.stub_server.ContestRoutes
import trivia.ui_adapter.contest.startContestServer

/**
 * The social side of a live contest on its screen, against the server stand-in: the room's chat, the
 * emojis, a player's avatar popup with mute and unmute, the present users and the user count.
 */
@RunWith(RobolectricTestRunner::class)
class ContestChatTest {

    /**
     * A new server for each test instance. stop shuts it down after the screens are closed.
     */
    private val server = startContestServer()
    private val screens = OpenScreens()

    /**
     * This runs for each instance, before any test method.
     */
    init {
        // While paused, choreographer frames only run when the test moves the looper's clock, so
        // endless animations do not run on their own.
        ShadowChoreographer.setPaused(true)
        // the contest waits in its countdown while the room talks
        server.realtime.stepMillis = 60_000
    }

    @After
    fun stop() {
        screens.closeAll()
        server.stop()
    }

    /** Opens contest [contestId] as the schedule list does, signed in as [me] (the stand-in names its joiners player1, player2, ...). */
    private fun open(contestId: String, me: String = "player1", autopilot: Boolean = false, type: ScheduleType = ScheduleType.VIP): ContestScreenHost {
        // The profile is saved before the screen opens, so the screen takes [me] as its own user.
        // runBlocking is needed because saveProfile suspends.
        runBlocking { GlobalContext.get().get<ProfileRepository>().saveProfile(ProfileModel(me, "p-$me", null, "", null, null, null, null, null)) }
        val app = RuntimeEnvironment.getApplication()
        // Only contestId, autopilot and the navigation form of type vary.
        // EntranceRequirement.None's type and the other arguments are fixed for every contest
        // these tests open.
        val intent = NavActions.createContestScreenIntent(app, contestId, autopilot, false, false, type.toNavigationType(), null, EntranceRequirement.None.type, null, false)
        return screens.open(ContestScreenHost::class.java, intent)
    }

    /** An instant contest whose room's chat, presence and stats go over the game's room socket, with player1 (signed in with token-1) in it. */
    private fun playNowWithPlayer1(): String {
        // Switching this contest to the room socket has to happen before anyone joins or opens it.
        ContestRoutes.contest(server, "playnow").roomSocket = true
        // token-1 joins here, so player1 is in the room before the screen opens.
        joins("playnow", "token-1")
        return "playnow"
    }

    /** Another player (signed in with [token]) joins contest [contestId] at the stand-in. */
    private fun joins(contestId: String, token: String) = (URL(server.baseUrl + "contest/$contestId/join").openConnection() as HttpURLConnection).run {
        // A PUT carrying the player's bearer token. check throws an IllegalStateException for any
        // response other than 200.
        requestMethod = "PUT"
        setRequestProperty("Authorization", "Bearer $token")
        check(responseCode == 200)
        disconnect()
    }

    /** Another player of the room sends [text] on the contest's chat channel. */
    private fun says(contestId: String, name: String, text: String) = server.realtime.onPublish(
        "contest-$contestId-chat", "sendMsg", Gson().toJson(mapOf("id" to name, "userName" to name, "ms" to System.currentTimeMillis(), "m" to text)), name
    )

    /**
     * Waits until a ChatView appears among the views under the window's decor view.
     */
    private fun chatOf(host: ContestScreenHost) = await("chat view") { host.window.decorView.all().filterIsInstance<ChatView>().firstOrNull() }

    /**
     * The result is empty while the chat's list or its adapter is not there yet, so callers can
     * poll it.
     */
    private fun messages(chat: ChatView) = (chat.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as ChatListAdapter?)?.getItems().orEmpty()

    /** [name] says [text] (again, while the chat is still joining the room) until it shows; the row that shows it. */
    private fun heard(contestId: String, chat: ChatView, name: String, text: String): View {
        // Starting at 0 means the first poll sends at once. After that the message is sent again
        // whenever more than 1 s has passed.
        var saidAt = 0L
        val message = await("'$text' from $name") {
            if (System.currentTimeMillis() - saidAt > 1_000) { saidAt = System.currentTimeMillis(); says(contestId, name, text) }
            // lastOrNull picks the newest match, because the resends may have added copies of the
            // same message.
            messages(chat).lastOrNull { it.userName == name && it.message == text }
        }
        // the user scrolls to it
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The list only binds rows on screen, so the test scrolls to the message first. The row is
        // then found through the message's uid as its item id.
        list.scrollToPosition(messages(chat).indexOf(message))
        return await("row of '$text'") { list.findViewHolderForItemId(message.uid)?.itemView }
    }

    private fun shownText(row: View) = row.findViewById<android.widget.TextView>(R.id.text_message)!!.text.toString()

    /**
     * The mute popup is taken to be the last showing dialog that has a label_yes view.
     */
    private fun mutePopup(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<View>(trivia.ui_adapter.contest.R.id.label_yes) != null
    }

    /** The mute popup's yes; waits for its toast and until the device's mute list holds [name] or not, as [muted] says. */
    private fun confirmMute(name: String, muted: Boolean) {
        // Waits for the popup, taps yes, waits for the exact toast for that name, and then polls
        // until the stored state matches.
        val popup = await("mute popup") { mutePopup() }
        popup.findViewById<View>(trivia.ui_adapter.contest.R.id.label_yes)!!.performClick()
        val toast = if (muted) "$name is muted." else "$name is unmuted."
        await(toast) { ShadowToast.getTextOfLatestToast() == toast }
        val dao = GlobalContext.get().get<MutedUserEntityDao>()
        // getActive is called with the current time, so an expired mute does not count. The poll
        // goes on until whether [name] is in the list equals [muted].
        await("$name muted = $muted") { runBlocking { dao.getActive(System.currentTimeMillis()) }.any { it.username == name } == muted }
    }

    /**
     * Polls [find] for up to 60 s. Between attempts it moves the main looper 50 ms of simulated
     * time and sleeps 20 ms of real time. After the deadline it throws an AssertionError that
     * names [what].
     */
    private fun <T> await(what: String, find: () -> T?): T {
        val until = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < until) {
            // A null result or a Boolean false means keep waiting, so the same helper can wait on
            // conditions as well as on found values.
            find()?.takeIf { it != false }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The Compose nodes shown under [root]. */
    private fun composeNodes(root: View): List<SemanticsNode> {
        // Lists a node followed by all of its descendants, depth first.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Finds the Compose roots among the views and walks each one from its unmerged root, so
        // child nodes are listed even where their parents merge them.
        return root.all().filterIsInstance<RootForTest>().toList().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.click() {
        var node: SemanticsNode? = this
        // Walks up to the nearest ancestor that has a click action, because a text node is often
        // not clickable itself. When none is found, node!! throws.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun `a message typed in the contest's chat reaches the room, and the room's messages show`() {
        val chat = chatOf(open("chat1"))
        val input = chat.findViewById<EditText>(R.id.inputMessage)!!
        var sentAt = 0L
        // typed and sent again (past the chat's 2 s throttle) until the chat has joined the room
        await("own message") {
            // 2.5 s is more than the chat's 2 s throttle between messages, so each new attempt is
            // not dropped. sentAt starts at 0, so the first send goes out at once.
            if (System.currentTimeMillis() - sentAt > 2_500) {
                sentAt = System.currentTimeMillis()
                input.setText("hello room")
                chat.findViewById<View>(R.id.imageSend)!!.performClick()
            }
            // The wait lasts until the chat holds any message, which must be the one sent here.
            messages(chat).firstOrNull()
        }
        assertEquals("hello room", messages(chat).first().message)
        // The message is shown as the user's own.
        assertTrue(messages(chat).first().isMe)
        // The input field is emptied once the message has been sent.
        await("input cleared") { input.text.isEmpty() }

        val row = heard("chat1", chat, "player2", "hi player1")
        // The room's message is the newest item and is not marked as the user's own.
        assertFalse(messages(chat).last().isMe)
        assertEquals("hi player1", shownText(row))
    }

    @Test
    fun `a player muted from the chat shows no more messages until unmuted`() {
        val chat = chatOf(open("chat2"))
        // Tapping a message's name opens the popup. Its description must start with "Mute
        // player2".
        heard("chat2", chat, "player2", "first").findViewById<View>(R.id.text_name)!!.performClick()
        assertTrue(mutePopup()!!.findViewById<android.widget.TextView>(trivia.ui_adapter.contest.R.id.label_desc)!!.text.startsWith("Mute player2"))
        confirmMute("player2", muted = true)
        // Once player2 is muted, a new message from them still gets a row, but with empty text.
        assertEquals("", shownText(heard("chat2", chat, "player2", "second")))

        // the same name now offers to unmute
        heard("chat2", chat, "player2", "second").findViewById<View>(R.id.text_name)!!.performClick()
        // For a muted player, the same tap now offers "Unmute player2".
        assertTrue(mutePopup()!!.findViewById<android.widget.TextView>(trivia.ui_adapter.contest.R.id.label_desc)!!.text.startsWith("Unmute player2"))
        confirmMute("player2", muted = false)
        // After the unmute, new messages show their text again.
        assertEquals("third", shownText(heard("chat2", chat, "player2", "third")))
    }

    @Test
    fun `mutes kept on the device hide a player's messages until they expire, and the own name offers no mute`() {
        val dao = GlobalContext.get().get<MutedUserEntityDao>()
        runBlocking {
            // This mute ended a second ago, so player2's messages show.
            dao.insert(MutedUserEntity("player2", System.currentTimeMillis() - 1_000))
            // The test expects an expiry of 0 to hide the player's messages and to be listed as
            // active.
            dao.insert(MutedUserEntity("player3", 0))
        }
        val chat = chatOf(open("chat3"))
        assertEquals("expired", shownText(heard("chat3", chat, "player2", "expired")))
        assertEquals("", shownText(heard("chat3", chat, "player3", "for good")))
        // GetMutedUsers returns only player3, the player whose mute is still in effect.
        assertEquals(listOf("player3"), runBlocking { GlobalContext.get().get<GetMutedUsers>().invoke() })

        // Tapping the user's own name must open no popup. The looper is run first so that any
        // popup would have had the chance to show.
        heard("chat3", chat, "player1", "me").findViewById<View>(R.id.text_name)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, mutePopup())
    }

    @Test
    fun `the app bar counts the players in the game and its user count lists who is in and who is out`() {
        // The screen opens as player1, and then a second player joins with token-2.
        val host = open("users1")
        joins("users1", "token-2")
        val appbar = await("app bar") { host.window.decorView.all().filterIsInstance<trivia.flow.contest.appbar_view.AppbarView>().firstOrNull() }
        val count = appbar.findViewById<android.widget.TextView>(R.id.text_user_count)!!
        // The app bar's count must reach "2".
        await("2 in the game") { count.text == "2" }

        // Taps the user count, waits for the present-users dialog, and then waits until its two
        // count labels read [inGame] and [out].
        fun popup(inGame: String, out: String): View {
            count.performClick()
            val view = await("present users") { (host.supportFragmentManager.findFragmentByTag("present_users_popup") as DialogFragment?)?.view }
            await("$inGame in, $out out") {
                view.findViewById<android.widget.TextView>(R.id.label_oyundakiler_count)!!.text == inGame &&
                    view.findViewById<android.widget.TextView>(R.id.label_elenenler_count)!!.text == out
            }
            return view
        }
        val list = popup("2", "0").findViewById<RecyclerView>(R.id.recycler_view)!!
        // The list has one row for each of the two players.
        assertEquals(2, list.adapter!!.itemCount)
        (host.supportFragmentManager.findFragmentByTag("present_users_popup") as DialogFragment).dismissNow()

        // the list is asked for again each time it opens
        ContestRoutes.contest(server, "users1").players.values.last().eliminated = true
        // With the last player marked as eliminated on the server, reopening the popup shows 1 and
        // 1, because the list is loaded again from the server.
        popup("1", "1")
    }

    @Test
    fun `the user count shortens large counts`() {
        // A Koin scope with id "count" and the "contest" qualifier. Closing it in finally means it
        // does not outlive the test.
        val scope = GlobalContext.get().createScope("count", org.koin.core.qualifier.named("contest"))
        try {
            val stats = scope.get<trivia.ui_adapter.contest.user_stats.UserStatsManager> { org.koin.core.parameter.parametersOf("count") }
            // Worked values: 1_250 gives "1.2K", 1_500 gives "1.5K", 2_300_000 gives "2M 300K",
            // and 2_000_500 gives "2M" because its remaining 500 is below a thousand.
            assertEquals(listOf("1", "999", "1.2K", "1.5K", "2M 300K", "2M"),
                listOf(0L, 999L, 1_250L, 1_500L, 2_300_000L, 2_000_500L).map { stats.formatCount(it, java.util.Locale.US) })
        } finally {
            scope.close()
        }
    }

    @Test
    fun `the user count carries thousands that round up to a thousand into the millions`() {
        val scope = GlobalContext.get().createScope("carry", org.koin.core.qualifier.named("contest"))
        try {
            val stats = scope.get<trivia.ui_adapter.contest.user_stats.UserStatsManager> { org.koin.core.parameter.parametersOf("carry") }
            // 999_960 is about 999.96 thousand and rounds to 1000K, which is carried into "1M". In
            // the same way, 1_999_960 becomes "2M".
            assertEquals(listOf("1M", "2M"), listOf(999_960L, 1_999_960L).map { stats.formatCount(it, java.util.Locale.US) })
        } finally {
            scope.close()
        }
    }

    @Test
    fun `an emoji picked in an instant contest reaches the room's players`() {
        // The room is set up with player1, and the screen is opened as player2 in the
        // instant-contest mode.
        val host = open(playNowWithPlayer1(), me = "player2", autopilot = true, type = ScheduleType.PlaynowMode)
        // player1's room socket, as its app opens it
        val heard = java.util.concurrent.CopyOnWriteArrayList<String>()
        val client = okhttp3.OkHttpClient()
        // Player1's socket to the realtime URL. Its Authorization header carries the bare token
        // with no "Bearer " prefix.
        val room = client.newWebSocket(okhttp3.Request.Builder().url(server.realtime.url).header("Authorization", "token-1").build(),
            object : okhttp3.WebSocketListener() { override fun onMessage(webSocket: okhttp3.WebSocket, text: String) { heard += text } })
        // Parses every frame and keeps the data of those named "emoji".
        fun emojis() = heard.map { Gson().fromJson(it, Map::class.java) }.filter { it["name"] == "emoji" }.map { it["data"] }
        try {
            val view = await("emojis view") { host.window.decorView.all().filterIsInstance<trivia.flow.contest.emojis_view.EmojisView>().firstOrNull() }
            fun pick(index: Int) {
                // The first child opens the emoji list. The test waits for exactly 5 clickable
                // nodes and then taps the one at [index].
                view.getChildAt(0).performClick()
                await("emoji list") { composeNodes(view).filter { SemanticsActions.OnClick in it.config }.takeIf { it.size == 5 } }[index].click()
            }
            // The second child must hold Compose content before any pick is tried.
            await("emojis ready") { composeNodes(view.getChildAt(1)).isNotEmpty() }
            // picked again (past the 3 s between emojis) until the app's room socket is up and the room passes it on
            var pickedAt = 0L
            await("emoji heard") {
                // 3.5 s is more than the 3 s the app requires between emojis.
                if (System.currentTimeMillis() - pickedAt > 3_500) { pickedAt = System.currentTimeMillis(); pick(2) }
                emojis().firstOrNull()
            }
            // pick(2) taps the third entry, which the room sends on as emoji 3 together with the
            // sender's name.
            assertEquals("{\"uN\":\"player2\",\"emoji\":3}", emojis().first())
        } finally {
            // Closes the socket, shuts down OkHttp's dispatcher threads and empties its connection
            // pool, so nothing from this test is left running.
            room.close(1000, null)
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }
    }

    @Test
    fun `an emoji picked in an instant contest comes back from the room onto the player's avatar`() {
        val host = open(playNowWithPlayer1(), me = "player2", autopilot = true, type = ScheduleType.PlaynowMode)
        val board = await("avatar board") { host.window.decorView.all().filterIsInstance<trivia.flow.contest.avatars_bg_view.AvatarsBgView>().firstOrNull() }
        val view = await("emojis view") { host.window.decorView.all().filterIsInstance<trivia.flow.contest.emojis_view.EmojisView>().firstOrNull() }
        await("emojis ready") { composeNodes(view.getChildAt(1)).isNotEmpty() }
        // Reads the current value of the avatar pairs' StateFlow, checks both players of every
        // pair for player2, and takes the emoji on player2's avatar.
        fun shownEmoji() = (board.playerAvatarEventManager.avatarPairsFlow() as kotlinx.coroutines.flow.StateFlow).value
            .flatMap { listOfNotNull(it.player1, it.player2) }.firstOrNull { it.username == "player2" }?.transitionary?.emoji
        // picked again (past the 3 s between emojis) until the app's room socket is up and the room passes it back
        var pickedAt = 0L
        val emoji = await("player2's emoji on the board") {
            if (System.currentTimeMillis() - pickedAt > 3_500) {
                pickedAt = System.currentTimeMillis()
                view.getChildAt(0).performClick()
                await("emoji list") { composeNodes(view).filter { SemanticsActions.OnClick in it.config }.takeIf { it.size == 5 } }[2].click()
            }
            shownEmoji()
        }
        // The third entry, picked through index 2, appears on the avatar as the emoji_3 drawable.
        assertEquals(trivia.library.assets.R.drawable.emoji_3, emoji.emoji)
    }

    @Test
    fun `a player's avatar popup in an instant contest mutes and unmutes the player`() {
        val host = open(playNowWithPlayer1(), me = "player2", autopilot = true, type = ScheduleType.PlaynowMode)
        val board = await("avatar board") { host.window.decorView.all().filterIsInstance<trivia.flow.contest.avatars_bg_view.AvatarsBgView>().firstOrNull() }
        fun block() {
            // Taps player1's avatar. click climbs from the text node to the clickable element that
            // holds it.
            await("player1's avatar") { composeNodes(board).lastOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "player1" } }.click()
            val popup = await("avatar popup") {
                // The popup is taken to be the last showing dialog whose Compose content includes
                // player1's name.
                ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && composeNodes(d.window!!.decorView).any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "player1" } }
            }
            // Taps the popup's last clickable element, which leads to the mute popup that
            // confirmMute answers.
            composeNodes(popup.window!!.decorView).last { SemanticsActions.OnClick in it.config }.click()
        }
        // The same steps first mute player1 and then unmute them, and each result is checked
        // against the device's mute list.
        block()
        confirmMute("player1", muted = true)
        block()
        confirmMute("player1", muted = false)
    }
}
