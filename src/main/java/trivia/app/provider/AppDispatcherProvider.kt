/*
 * Exposes the kotlinx.coroutines Default, IO and Main dispatchers through DispatcherProvider, so
 * code that takes a provider can be handed other dispatchers instead.
 */
package trivia.app.provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

import trivia.library.core.providers.DispatcherProvider

class AppDispatcherProvider: DispatcherProvider {
    override val Default: CoroutineDispatcher
        get() = Dispatchers.Default

    override val IO: CoroutineDispatcher
        get() = Dispatchers.IO

    override val Main: MainCoroutineDispatcher
        get() = Dispatchers.Main
}
