/*
 * Wraps a Scarlet Stream as a cold Flow through callbackFlow, so the stream starts only when the
 * Flow is collected, and each collection starts its own stream. Completion and errors close the
 * flow. The Factory accepts only Flow types.
 */
package trivia.plugin.scarlet_websocket.stream_adapter

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.utils.getRawType
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.lang.reflect.Type

class FlowStreamAdapter<T> : StreamAdapter<T, Flow<T>> {

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun adapt(stream: Stream<T>): Flow<T> {
        return callbackFlow {
            val disposable = stream.start(object : Stream.Observer<T> {
                override fun onComplete() {
                    close()
                }

                override fun onError(throwable: Throwable) {
                    close(throwable)
                }

                override fun onNext(data: T) {
                    if (isClosedForSend) return
                    trySend(data)
                }

            })
            // awaitClose keeps the producer alive until the collector stops or the flow closes,
            // then disposes of the stream subscription; callbackFlow throws if the block returns
            // without it.
            awaitClose { disposable.dispose() }
        }
    }

    object Factory : StreamAdapter.Factory {
        override fun create(type: Type): StreamAdapter<Any, Any> {
            if (type.getRawType() != Flow::class.java) {
                throw IllegalArgumentException()
            }
            return FlowStreamAdapter<Any>() as StreamAdapter<Any, Any>
        }
    }
}
