package trivia

import android.os.Looper
import java.time.Duration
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
