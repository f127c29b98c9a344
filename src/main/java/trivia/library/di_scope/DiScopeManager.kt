/*
 * Reference-counts Koin scopes so several holders can share one scope. acquireScope gets or
 * creates the scope and raises its count in scopeCounterMap. release lowers the count and closes
 * the scope when the count reaches zero, or at once when forced. Each acquire should be paired
 * with one release.
 */
package trivia.library.di_scope

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.koin.core.Koin
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

// Number of holders per scope; a scope is closed once its count drops to zero.
@JvmField
val scopeCounterMap = ConcurrentHashMap<Scope, AtomicInteger>(10)

fun Koin.acquireScope(scopeId: String, qualifier: Qualifier): Scope {
    val scope = getOrCreateScope(scopeId, qualifier)
    val logger: OKLogger = get()
    if (scopeCounterMap[scope] == null) {
        logger.logEventMessage(
            "app",
            "Create Scope($scopeId)",
            OkLogLevel.DEBUG
        )
        // The first holder starts the count at 1.
        scopeCounterMap[scope] = AtomicInteger(1)
    } else {
        logger.logEventMessage(
            "app",
            "Increment Scope($scopeId)",
            OkLogLevel.DEBUG
        )
        scopeCounterMap[scope]?.incrementAndGet()
    }
    return scope
}

fun Scope?.release(force: Boolean = false) {
    // A null scope is ignored, so callers can release a reference that was never set.
    if (this == null) {
        return
    }
    val logger: OKLogger = get()
    // Null here means the scope was never acquired or its entry was already removed.
    val counter = scopeCounterMap[this]?.decrementAndGet()
    if (counter == null) {
        logger.logEventMessage(
            "app",
            "Scope doesn't exist in 'scopeCounterMap' ($this)",
            OkLogLevel.ERROR
        )
    } else if (counter > 0 && !force) {
        logger.logEventMessage(
            "app",
            "Decrement Scope($id)",
            OkLogLevel.DEBUG
        )
    }
    // Example: two acquires give a count of 2; the first release leaves 1 and only logs, the
    // second leaves 0 and closes. force closes regardless of the count.
    if (counter != null && counter == 0 || force) {
        try {
            logger.logEventMessage(
                "app",
                "Close Scope($id). force($force)",
                OkLogLevel.DEBUG
            )
            close()
        } catch (e: Throwable) {
            logger.logEventMessage(
                "app",
                "Scope close error: \n${e.stackTraceToString()}",
                OkLogLevel.ERROR
            )
        } finally {
            // The entry is dropped in finally, so it is cleared even when close throws.
            scopeCounterMap.remove(this)
        }
    }
}
