/*
 * Drives a guest through linking a Google account from the home host's profile tab, then fills in
 * the complete registration popup that follows. Each test signs in anonymously on an IO coroutine,
 * opens the home host and taps the last bottom-menu item to reach the edit profile screen. It then
 * taps sign-in and Google in the link popup and enters a user name. The first test checks the name
 * both in the local profile and in the server's account for the stored access token. The second
 * checks that the create button is disabled while the name is being sent.
 */
package trivia.flow.home

import android.app.Dialog
import com.google.firebase.auth.FirebaseAuth
import android.view.View
import android.widget.EditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import trivia.await
import trivia.OpenScreens
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.database.dao.TokenEntityDao
import trivia.stub_server.AuthRoutes
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer

/** A guest who links a provider in the home host names the account in the complete registration popup. */
@RunWith(RobolectricTestRunner::class)
class CompleteRegistrationTest {
    /**
     * Collects the hosts the tests open so tearDown can close them all.
     */
    private val screens = OpenScreens()

    /**
     * A fresh server is started before each test and stopped after it.
     */
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = startServer()
        FirebaseAuth.getInstance().signOut() // a user an earlier test signed in to the Firebase stand-in stays
    }

    /**
     * Screens close first, then sign-out, then the server stops.
     */
    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut() // the linked user would stay signed in for the next tests
        server.stop()
    }

    /**
     * Returns the most recent shown dialog that is still showing and contains a view with this id.
     * It gives null until such a dialog exists, so it can serve directly as an await condition.
     */
    private fun shownDialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun `a guest who links Google is asked for a user name, which the server takes`() {
        val signIn = GlobalContext.get().get<SignInAnonymously>()
        // takeIf yields null until the Deferred completes. Only completion is waited for; the
        // sign-in's result is never checked.
        val signedIn = CoroutineScope(Dispatchers.IO).async { signIn.signIn() }
        await("the guest's sign-in") { signedIn.takeIf { it.isCompleted } }
        val host = screens.open(HomeScreenHost::class.java)
        // The last bottom-menu child is the tab that opens the screen tagged edit_profile_screen.
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        val profile = await("the profile screen") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen")?.view }
        // A guest isn't asked: the popup shows only once the account is linked.
        assertEquals(null, shownDialogWith(trivia.ui_adapter.profile.R.id.input_username))

        // Opens the link popup; its Google button is what links the guest.
        profile.findViewById<View>(trivia.flow.profile.R.id.labelSignIn)!!.performClick()
        await("the link popup") { shownDialogWith(trivia.ui_adapter.provider_login.R.id.button_google) }
            .findViewById<View>(trivia.ui_adapter.provider_login.R.id.button_google)!!.performClick()
        // This popup appears only after linking, which the earlier null check for the same input
        // confirms.
        val popup = await("the complete registration popup") { shownDialogWith(trivia.ui_adapter.profile.R.id.input_username) }
        popup.findViewById<EditText>(trivia.ui_adapter.profile.R.id.input_username)!!.setText("Ada Lovelace")
        popup.findViewById<View>(trivia.ui_adapter.profile.R.id.button_create)!!.performClick()

        await("the popup to close") { popup.takeUnless { it.isShowing } }
        // The name must have reached the local profile repository.
        assertEquals("Ada Lovelace", runBlocking { GlobalContext.get().get<ProfileRepository>().getMyProfile() }?.userName)
        // single() fails if the database holds zero tokens or more than one, so linking must leave
        // exactly one stored token.
        val token = runBlocking { GlobalContext.get().get<TokenEntityDao>().getTokens() }.single().accessToken
        // The server's account looked up by that access token must carry the same name.
        assertEquals("Ada Lovelace", AuthRoutes.accountOf(server, token)?.userName)
    }

    @Test
    fun `while the user name is being sent the create button can't be tapped again`() {
        val signIn = GlobalContext.get().get<SignInAnonymously>()
        val signedIn = CoroutineScope(Dispatchers.IO).async { signIn.signIn() }
        await("the guest's sign-in") { signedIn.takeIf { it.isCompleted } }
        val host = screens.open(HomeScreenHost::class.java)
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        val profile = await("the profile screen") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen")?.view }
        profile.findViewById<View>(trivia.flow.profile.R.id.labelSignIn)!!.performClick()
        await("the link popup") { shownDialogWith(trivia.ui_adapter.provider_login.R.id.button_google) }
            .findViewById<View>(trivia.ui_adapter.provider_login.R.id.button_google)!!.performClick()
        val popup = await("the complete registration popup") { shownDialogWith(trivia.ui_adapter.profile.R.id.input_username) }
        popup.findViewById<EditText>(trivia.ui_adapter.profile.R.id.input_username)!!.setText("Ada Lovelace")
        val create = popup.findViewById<View>(trivia.ui_adapter.profile.R.id.button_create)!!
        // The assertion runs right after the click, before any idling, so it observes the button
        // in its sending state.
        create.performClick()

        // the request is on its way: a second tap would send the name again
        assertFalse(create.isEnabled)
        // Waiting for the popup to close lets the request finish before tearDown signs out and
        // stops the server.
        await("the popup to close") { popup.takeUnless { it.isShowing } }
    }
}
