package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay

/**
 * Returns the view of the play-now card, scrolling it into place first
 * when it is not already visible.
 */
suspend fun HomeScreen.findPlayNowTargetView(): View? {
    if (!tutorialState.isPlayNowStepActive()) return null
    val tutorialCategoryIndex = viewModel.getPlayNowCardIndex()
    // A non-linear layout manager leaves both positions null, which always forces the scroll path.
    val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
    val firstCompletelyVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = layoutManager?.findLastVisibleItemPosition()
    // The until bound excludes the last visible item, which may be clipped. For example, first 2
    // and last 5 accept positions 2 to 4.
    val isAlreadyVisible = firstCompletelyVisible != null &&
        lastVisible != null &&
        tutorialCategoryIndex in firstCompletelyVisible until lastVisible
    if (isAlreadyVisible) {
        return binding.recyclerView.layoutManager?.findViewByPosition(tutorialCategoryIndex)
    }
    binding.recyclerView.scrollToPosition(tutorialCategoryIndex)
    // Gives the list time to lay out after scrolling. Otherwise findViewByPosition returns null.
    delay(250L)
    return binding.recyclerView.layoutManager?.findViewByPosition(tutorialCategoryIndex)
}
