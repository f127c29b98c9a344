/*
 * Supplies the tutorial overlay with the play-now card's view from the home contest list. It does
 * nothing and returns null unless the home-screen tutorial is in progress. Because it suspends, it
 * must run in a coroutine.
 */
package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation

/**
 * Returns the view of the play-now card, scrolling it into place first
 * when it is not already visible.
 */
suspend fun HomeScreen.findPlayNowTargetView(): View? {
    if (!tutorialOverlay.isTutorialInProgress(TutorialOverlayLocation.HomeScreen)) return null
    val tutorialCategoryIndex = viewModel.playNowCardIndex
    val layoutManager = binding.instantContestList.layoutManager as? LinearLayoutManager
    val firstCompletelyVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = layoutManager?.findLastVisibleItemPosition()
    // The upper bound is exclusive: with first=0 and last=3, index 3 counts as hidden and is
    // scrolled to. A non-linear layout manager makes both null, which forces a scroll.
    val isAlreadyVisible = firstCompletelyVisible != null &&
        lastVisible != null &&
        tutorialCategoryIndex in firstCompletelyVisible until lastVisible
    if (isAlreadyVisible) {
        return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
    }
    binding.instantContestList.scrollToPosition(tutorialCategoryIndex)
    // The wait gives the list time to lay out after scrolling. The lookup may still return null.
    delay(250L)
    return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
}
