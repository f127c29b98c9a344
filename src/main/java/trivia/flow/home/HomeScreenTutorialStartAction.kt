/*
 * Each read yields a new lambda that hides the screen overlay, prepares the tutorial overlay, then
 * awaits the tutorial in a coroutine.
 */
package trivia.flow.home

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.ui_adapter.core.hide

internal val HomeScreen.tutorialStartAction: () -> Unit
    get() = {
        binding.screenOverlay.hide()
        prepareTutorialOverlay()
        viewLifecycleOwner.lifecycleScope.launch {
            // The host hears only a true result.
            if (tutorialOverlay.awaitTutorialState()) {
                activity?.let { (it as HomeScreenHost).onTutorialCompleted() }
            }
        }
    }
