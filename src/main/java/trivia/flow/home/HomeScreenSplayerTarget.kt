/*
 * Returns the splayer card's view from the home contest list for the tutorial overlay, scrolling
 * to the card first when needed. It gives null when the home-screen tutorial is not active.
 */
package trivia.flow.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay
import trivia.feature.tutorial_overlay.domain.model.TutorialOverlayLocation

suspend fun HomeScreen.findSplayerTargetView(): View? {
    if (!tutorialOverlay.isTutorialInProgress(TutorialOverlayLocation.HomeScreen)) return null
    val tutorialCategoryIndex = viewModel.splayerCardIndex
    val layoutManager = binding.instantContestList.layoutManager as? LinearLayoutManager
    val firstCompletelyVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
    val lastVisible = layoutManager?.findLastVisibleItemPosition()
    // Because the range excludes the last visible index, with first=1 and last=4, index 4 is
    // treated as off screen. Null positions from a non-linear manager also lead to a scroll.
    val isAlreadyVisible = firstCompletelyVisible != null &&
        lastVisible != null &&
        tutorialCategoryIndex in firstCompletelyVisible until lastVisible
    if (isAlreadyVisible) {
        return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
    }
    binding.instantContestList.scrollToPosition(tutorialCategoryIndex)
    // The delay allows layout to catch up, though the view can still be null.
    delay(250L)
    return binding.instantContestList.layoutManager?.findViewByPosition(tutorialCategoryIndex)
}
