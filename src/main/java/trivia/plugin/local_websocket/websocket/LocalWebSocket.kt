/*
 * Hands out one LocalSocketChannel per name, creating it on first request under a lock. close
 * shuts every channel, then runs the registered close callbacks and discards them. reopen only
 * clears the closed flag and keeps no channels.
 */
package trivia.plugin.local_websocket.websocket

import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger

class LocalWebSocket(
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) {
    private var closed = false
    @Volatile
    private var channels = mutableMapOf<String, LocalSocketChannel>()
    private val closeCallbacks: MutableList<() -> Unit> = mutableListOf()
    private val lock = Any()

    fun addCloseCallback(listener: () -> Unit) {
        closeCallbacks.add(listener)
    }

    fun reopen() {
        closed = false
    }

    fun close() {
        if (!closed) {
            closed = true
            synchronized(lock) {
                // With no channels, the callbacks neither run nor get cleared, so they stay
                // registered for a later close.
                if (channels.any()) {
                    channels.forEach { (_, channel) -> channel.close() }
                    channels.clear()
                    closeCallbacks.forEach { callback ->
                        callback()
                    }

                    closeCallbacks.clear()
                }
            }
        }
    }

    fun getChannel(channelName: String): LocalSocketChannel {
        // The unlocked check skips locking for existing channels, and the recheck under the lock
        // stops two callers from each creating a channel.
        if (!channels.containsKey(channelName)) {
            synchronized(lock) {
                if (!channels.containsKey(channelName)) {
                    channels[channelName] = LocalSocketChannel(dispatcherProvider, logger)
                }
            }
        }
        return channels[channelName]!!
    }
}
