/*
 * Runs the profile use cases from the app's Koin graph against a game server that each test starts
 * and stops. The test signs in a guest first, then registers a name, then changes the country.
 * After each call it reads the stored profile back, so a refused call is shown to leave the saved
 * values alone. Every suspend call goes through await, which runs it on the IO dispatcher while
 * the test thread keeps Robolectric's main looper moving.
 */
package trivia.feature.profile

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.feature.profile.domain.CompleteRegistration
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.UpdateProfile
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.library.core.wrapper.Outcome
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer

/** Editing the profile through the app's Koin graph: what the server accepts is saved on the device. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    /**
     * Set in setUp before each test and stopped in tearDown, so no test sees a server left over
     * from another.
     */
    private lateinit var server: GameServer
    /**
     * A getter, so GlobalContext is read on each access and resolves against the Koin context
     * running at that moment, not the one present when the instance was built.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Runs [block] off the main thread, running the main looper meanwhile. */
    private fun <T> await(block: suspend () -> T): T {
        // Runs on IO so that this thread is free to run the main looper; work the block posts to
        // the main thread would otherwise never run, and the loop would only end at the deadline.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // The deadline is 60 s of wall-clock time from the start of the call.
        val until = System.currentTimeMillis() + 60_000
        while (!result.isCompleted) {
            // Once the deadline passes, check throws an IllegalStateException with "timed out",
            // which fails the test.
            check(System.currentTimeMillis() < until) { "timed out" }
            // Moves the main looper forward by 20 ms of simulated time, running whatever is due on
            // the main thread by then.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        // getCompleted is opt-in API. The loop only ends once the Deferred is complete, so this
        // call returns the result, or throws the block's own exception if the block failed.
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    @Test
    fun `a guest names the profile, and a name or country the server refuses changes nothing`() {
        val signIn = koin.get<SignInAnonymously>() // built on the main thread, as the app's screens do
        val completeRegistration = koin.get<CompleteRegistration>()
        val updateProfile = koin.get<UpdateProfile>()
        val profiles = koin.get<ProfileRepository>()
        // The guest must be signed in before the other calls, because they act for that signed-in
        // user.
        assertTrue(await { signIn.signIn() } is Outcome.Success)

        // The name is padded with spaces. Both the returned profile and the stored one are
        // expected to hold it trimmed.
        val named = await { completeRegistration.execute("  Ada Lovelace ") }
        assertEquals("Ada Lovelace", (named as Outcome.Success).data.userName)
        assertEquals("Ada Lovelace", await { profiles.getMyProfile() }?.userName)

        // A two-letter name must come back as an Error, and the next line checks that the stored
        // name has not changed.
        assertTrue(await { completeRegistration.execute("Al") } is Outcome.Error)
        assertEquals("Ada Lovelace", await { profiles.getMyProfile() }?.userName)

        // The use case takes the country code in the model and the country's name as a separate
        // argument, and the returned profile's country is that name.
        val moved = await { updateProfile.execute(UpdateProfileModel(email = null, sex = null, countryCode = "ES"), "Spain") }
        assertEquals("Spain", (moved as Outcome.Success).data?.country)
        // Code "XX" is refused, so the stored countryCode stays the "ES" saved just before.
        assertTrue(await { updateProfile.execute(UpdateProfileModel(email = null, sex = null, countryCode = "XX"), "Nowhere") } is Outcome.Error)
        assertEquals("ES", await { profiles.getMyProfile() }?.countryCode)
    }
}
