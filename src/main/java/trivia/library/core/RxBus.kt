package trivia.library.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object RxBus {
    /**
     * Created on first use. replay = 0 drops events posted while nobody listens. The Int.MAX_VALUE
     * buffer with DROP_OLDEST keeps tryEmit from ever failing.
     */
    private val eventFlowLazy = lazy {
        MutableSharedFlow<Any>(
            replay = 0,
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }

    val eventFlow: MutableSharedFlow<Any> get() = eventFlowLazy.value

    /**
     * Listens for a specific event class.
     *
     * @param eventClass Its [Class] you want to listen for (e.g. AlbumCreatedEvent::class.java)
     * @param observeDispatcher The dispatcher to run the listener on (e.g. Dispatchers.Main).
     * @param onEvent The callback invoked when the event arrives. Suspend-friendly.
     *
     * @return A cold Flow<Unit>; it has to be collected for [onEvent] to be invoked.
     */
    fun listen(
        eventClass: Class<*>,
        observeDispatcher: CoroutineDispatcher,
        onEvent: suspend (Any) -> Unit
    ): Flow<Unit> =
        eventFlow
            .asSharedFlow()
            .filter { it::class.java == eventClass }
            .flatMapConcat { event ->
                flow {
                    // Only exact class matches arrive, never subclasses. flatMapConcat runs one
                    // handler at a time on observeDispatcher, so a slow handler delays later
                    // events.
                    onEvent(event)
                    emit(Unit)
                }
                    // A failing listener is ignored; the subscription keeps running
                    .catch { }
                    .flowOn(observeDispatcher)
            }
            .flowOn(Dispatchers.Default)

    fun post(event: Any) {
        // The tryEmit result is ignored because, with this buffer, it never suspends.
        eventFlow.tryEmit(event)
    }
}
