package trivia.flow.contest

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The contest screen tests' waits and look-ups on the contest screen. */

/** Turns the main looper until [done], for at most two minutes (a contest's own pace). */
fun idleUntil(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 120_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** This view and all views below it. */
fun View.all(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

/** The sum that a question card's "a + b = ?" asks for. */
fun sum(question: String) = question.substringBefore(" =").split(" + ").sumOf { it.trim().toInt() }.toString()

/** The winner's ([winner]) or the eliminated player's popup, while it shows. */
fun shownResultPopup(winner: Boolean) = ShadowDialog.getShownDialogs().firstOrNull {
    it.isShowing && it.findViewById<View>(R.id.continueToWatch) != null && (it.findViewById<View>(R.id.labelEarnedAward) != null) == winner
}
