/*
 * Finds the instant contest list item the tutorial points at, scrolling to it first when it lies
 * outside the visible range.
 */
package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay

internal suspend fun findTutorialTarget(screen: HomeScreen): View? {
    val targetPosition = screen.getTutorialPosition()
    // Null for a non-linear layout manager, which forces the scroll path.
    val firstVisible = (
        screen.binding.instantContestList.layoutManager as? LinearLayoutManager
    )?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = (
        screen.binding.instantContestList.layoutManager as? LinearLayoutManager
    )?.findLastVisibleItemPosition()
    // First fully visible 2 and last visible 5 accept targets 2 to 4; target 5 scrolls.
    return if (firstVisible != null && lastVisible != null && firstVisible <= targetPosition && targetPosition < lastVisible) {
        screen.binding.instantContestList.layoutManager?.findViewByPosition(targetPosition)
    } else {
        screen.binding.instantContestList.scrollToPosition(targetPosition)
        // Let the scroll settle before looking up the item view.
        delay(250L)
        screen.binding.instantContestList.layoutManager?.findViewByPosition(targetPosition)
    }
}
