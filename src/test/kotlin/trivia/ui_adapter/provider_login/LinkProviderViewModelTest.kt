/*
 * Tests LinkProviderViewModel linking Google to an anonymous Firebase account, using the app's
 * Koin graph and a game server started for each test. A guest signs in first. Each link attempt
 * gets an Intent built from GoogleSignInManager's sign-in intent plus the chosen account, and
 * settled waits for the link state to leave null and Loading. Linking the same account twice fails
 * as already linked, and a chooser answer with no account counts as cancelled.
 */
package trivia.ui_adapter.provider_login

import android.content.Intent
import com.google.firebase.auth.FirebaseAuth
import android.os.Looper
import java.util.concurrent.TimeUnit
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.feature.google_login.domain.GoogleSignInManager
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.provider_login.model.UISignInProvider
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer
import trivia.await

/** Linking another provider to the signed-in account, through the app's Koin graph and the game server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LinkProviderViewModelTest {

    private lateinit var server: GameServer
    /**
     * A getter, so each use reads the current global Koin instead of one captured when the class
     * was built.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut() // the linked user would stay signed in for the next tests
        server.stop()
    }

    /**
     * Loops for up to 60 seconds, advancing the main looper 100 ms and then sleeping 5 ms each
     * round. On timeout it returns the state as it is, which may still be null or Loading.
     */
    private fun <T> settled(state: () -> UIResultState<T>?): UIResultState<T>? {
        val until = System.currentTimeMillis() + 60_000
        while ((state() == null || state() is UIResultState.Loading) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) // the view model's waits run on the main looper's clock
            Thread.sleep(5)
        }
        return state()
    }

    /** What Google's account chooser answers with [account] picked (null: the user backed out). */
    private fun chooserAnswer(account: String?): Intent {
        val manager = koin.get<GoogleSignInManager>()
        val signIn = await { manager.signIn() }
        // The account goes under GoogleSignIn.EXTRA_ACCOUNT; with null nothing is added, which the
        // link treats as a chooser the user backed out of.
        return Intent(signIn).apply { account?.let { putExtra(GoogleSignIn.EXTRA_ACCOUNT, it) } }
    }

    @Test
    fun `a guest links a Google account, and linking it again or backing out of the chooser fails`() {
        val signInAnonymously = koin.get<SignInAnonymously>() // built on the main thread, as the app's screens do
        assertTrue(await { signInAnonymously.signIn() } is Outcome.Success)
        val viewModel = LinkProviderViewModel()

        viewModel.linkGoogle(chooserAnswer("grace@example.com")) { it.name }
        assertEquals(UIResultState.Success(Unit), settled { viewModel.linkState.value })
        assertEquals(UISignInProvider.GOOGLE, viewModel.signInProvider)
        val userManager = koin.get<FirebaseUserManager>()
        // Waits on observeAuthState until its provider set holds GOOGLE, showing that the link
        // reached the signed-in user.
        assertTrue(AnyProvider.GOOGLE in await { userManager.observeAuthState().first { AnyProvider.GOOGLE in it } })

        viewModel.linkGoogle(chooserAnswer("grace@example.com")) { it.name }
        assertEquals(FailureType.AlreadyLinkedToGivenProvider, (settled { viewModel.linkState.value } as UIResultState.Error).failure)

        viewModel.linkGoogle(chooserAnswer(null)) { it.name }
        assertEquals(FailureType.LoginCancelled, (settled { viewModel.linkState.value } as UIResultState.Error).failure)
    }
}
