package trivia.ui_adapter.home

import android.os.Looper
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.stub_server.GameServer
import trivia.ui_adapter.home.model.SpinViewState

/** The daily spin through the app's Koin graph against the server stand-in, signed in as "user-1". */
@RunWith(RobolectricTestRunner::class)
class DailySpinViewModelTest {

    private val server = GameServer().start()

    init {
        System.setProperty("trivia.api_base_url", server.baseUrl)
        RuntimeEnvironment.getApplication()
        val user = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAuthManager::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Any::class.java, String::class.java -> "user-1"; else -> null }
        } as UserAuthManager
        // the remote config before its first fetch
        val remote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; java.lang.Long.TYPE -> 0L; String::class.java -> ""; else -> null }
        } as RemoteKeyValueStorage
        loadKoinModules(module {
            single { remote }
            single { user }
            single<Interceptor>(named("token_refresh_interceptor")) { Interceptor { it.proceed(it.request()) } }
        })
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
