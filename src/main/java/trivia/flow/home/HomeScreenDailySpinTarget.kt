/*
 * Finds the daily-spin card's view in the home contest list for the tutorial overlay. It returns
 * null when no home-screen tutorial is running.
 */
package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation

suspend fun HomeScreen.findDailySpinTargetView(): View? {
    if (!tutorialOverlay.isTutorialInProgress(TutorialOverlayLocation.HomeScreen)) return null
    val tutorialCategoryIndex = viewModel.dailySpinCardIndex
    val layoutManager = binding.instantContestList.layoutManager as? LinearLayoutManager
    val firstCompletelyVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = layoutManager?.findLastVisibleItemPosition()
    // The end of the range is exclusive: with first=2 and last=5, only indexes 2 to 4 count, so
    // index 5 takes the scroll path. A layout manager that is not linear leaves both values null,
    // which also scrolls.
    val isAlreadyVisible = firstCompletelyVisible != null &&
        lastVisible != null &&
        tutorialCategoryIndex in firstCompletelyVisible until lastVisible
    if (isAlreadyVisible) {
        return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
    }
    binding.instantContestList.scrollToPosition(tutorialCategoryIndex)
    // The pause lets the list lay out the scrolled-to row, though the view can still be null.
    delay(250L)
    return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
}
