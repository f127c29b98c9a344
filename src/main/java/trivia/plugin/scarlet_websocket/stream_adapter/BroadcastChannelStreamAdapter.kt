/*
 * Bridges a Scarlet Stream into a BroadcastChannel with a buffer of 100, and starts the stream at
 * once inside adapt. The Factory accepts only BroadcastChannel types and rejects all others with
 * IllegalArgumentException.
 */
package trivia.plugin.scarlet_websocket.stream_adapter

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.utils.getRawType
import kotlinx.coroutines.channels.BroadcastChannel
import java.lang.reflect.Type

class BroadcastChannelStreamAdapter<T> : StreamAdapter<T, BroadcastChannel<T>> {
    override fun adapt(stream: Stream<T>): BroadcastChannel<T> {
        val result = BroadcastChannel<T>(100)
        stream.start(object : Stream.Observer<T> {
            override fun onComplete() {
                // Completion cancels the channel rather than closing it, while an error closes it
                // with the throwable.
                result.cancel()
            }

            override fun onError(throwable: Throwable) {
                result.close(throwable)
            }

            override fun onNext(data: T) {
                // trySend never suspends the stream; when it fails, for example on a full buffer,
                // the value is dropped and the result is ignored.
                if (!result.isClosedForSend) {
                    result.trySend(data)
                }
            }
        })
        return result
    }

    object Factory : StreamAdapter.Factory {
        override fun create(type: Type): StreamAdapter<Any, Any> {
            if (type.getRawType() != BroadcastChannel::class.java) throw IllegalArgumentException()
            return BroadcastChannelStreamAdapter<Any>() as StreamAdapter<Any, Any>
        }
    }
}
