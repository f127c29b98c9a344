package trivia.library.core.providers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The coroutine dispatchers the app runs on, injected so that tests can replace them.
 */
interface DispatcherProvider {
    val Default: CoroutineDispatcher
    val IO: CoroutineDispatcher
    val Main: MainCoroutineDispatcher

    fun default(): CoroutineDispatcher = Default
    fun io(): CoroutineDispatcher = IO
    fun main(): CoroutineDispatcher = Main
}
