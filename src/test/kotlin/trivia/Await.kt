package trivia

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Turns the main looper until [value] gives something, and returns it; fails after a minute, naming [what]. */
fun <T> await(what: String, value: () -> T?): T {
    val end = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Turns the main looper, its clock moving on (so frames are drawn), until [done] holds for [what]'s value or a minute passes; gives that value. */
fun <T> await(what: () -> T?, done: (T?) -> Boolean): T? {
    val until = System.currentTimeMillis() + 60_000
    while (!done(what()) && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    return what()
}

/** Runs [block] off the main thread, running the main looper meanwhile (the code hops onto it); fails after a minute. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> await(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.IO).async { block() }
    val until = System.currentTimeMillis() + 60_000
    while (!result.isCompleted) {
        check(System.currentTimeMillis() < until) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return result.getCompleted()
}
