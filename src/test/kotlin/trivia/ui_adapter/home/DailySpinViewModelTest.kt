/*
 * Runs DailySpinViewModel from the app's Koin graph against a started game server, signed in as
 * user-1 with the remote config defaults, through one spin and a reopened wheel. awaitState idles
 * the main looper until the state is settled (neither Loading nor Spinning) or 60 seconds pass.
 */
package trivia.ui_adapter.home

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trivia.ui_adapter.home.model.SpinViewState
import trivia.ui_adapter.contest.remoteConfigDefaults
import trivia.ui_adapter.contest.signInUser1
import trivia.ui_adapter.contest.startServer

/** The daily spin through the app's Koin graph against the server stand-in, signed in as "user-1". */
@RunWith(RobolectricTestRunner::class)
class DailySpinViewModelTest {

    private val server = startServer()

    init {
        // The extra module supplies remoteConfigDefaults() as a single.
        signInUser1 { single { remoteConfigDefaults() } }
    }

    @After
    fun stop() = server.stop()

    private fun awaitState(viewModel: DailySpinViewModel, done: (SpinViewState) -> Boolean): SpinViewState {
        val until = System.currentTimeMillis() + 60_000
        while (!done(viewModel.spinState.value) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel.spinState.value
    }

    private fun settled(state: SpinViewState) = state != SpinViewState.Loading && state != SpinViewState.Spinning

    @Test
    fun `the wheel spins once, then waits for the next spin date`() {
        val koin = GlobalContext.get()
        val viewModel = koin.get<DailySpinViewModel>()
        viewModel.fetchItems()
        assertEquals(SpinViewState.WaitingForSpin, awaitState(viewModel, ::settled))
        assertTrue(viewModel.items.value.isNotEmpty())

        // After the fetch the wheel is WaitingForSpin, and a spin lands on index 0 with a next
        // spin date in the future.
        viewModel.spin()
        val success = awaitState(viewModel, ::settled) as SpinViewState.SpinSuccess
        assertEquals(0, success.index)
        assertTrue(success.nextSpinDate > System.currentTimeMillis())

        // a new wheel (the screen opened again) finds the spin used until the next date
        val again = koin.get<DailySpinViewModel>()
        again.fetchItems()
        assertEquals(SpinViewState.AlreadySpinned(success.nextSpinDate), awaitState(again, ::settled))
    }
}
