package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay

/**
 * Returns the Splayer card view, or null when that step is inactive or the card is not laid out.
 */
suspend fun HomeScreen.findSplayerTargetView(): View? {
    if (!tutorialState.isSplayerStepActive()) return null
    val tutorialCategoryIndex = viewModel.getSplayerCardIndex()
    val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
    val firstCompletelyVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = layoutManager?.findLastVisibleItemPosition()
    // For example, first fully visible 0 and last visible 3 treat positions 0 to 2 as on screen.
    val isAlreadyVisible = firstCompletelyVisible != null &&
        lastVisible != null &&
        tutorialCategoryIndex in firstCompletelyVisible until lastVisible
    if (isAlreadyVisible) {
        return binding.recyclerView.layoutManager?.findViewByPosition(tutorialCategoryIndex)
    }
    binding.recyclerView.scrollToPosition(tutorialCategoryIndex)
    // Suspends here, so cancellation during the wait skips the view lookup.
    delay(250L)
    return binding.recyclerView.layoutManager?.findViewByPosition(tutorialCategoryIndex)
}
