/*
 * Switches the wildcard area to its gray starless elimination image, hides the Lottie animation
 * and resets the label colour.
 */
package trivia.flow.contest.quiz_view

import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

/**
 * Enable or disable Choice Elimination views
 */
private fun QuizScreenBase.enableChoiceEliminationVisuals(enable: Boolean) {

    // Acts only when enabling and no multiple-choice click has happened; passing false, or a prior
    // click, leaves every view as it was.
    if (enable && isMulChoiceClicked.not()) {
        imageWildcard?.show()
        wildcardLottie?.makeInvisible()

        imageWildcard.setImageResource(
            R.drawable.eliminate_answer_big_starless_gray
        )

        // The colour lookup needs a context, so with none attached the text colour is left
        // unchanged.
        context?.let {
            wildcardText.setTextColor(
                it.getColorFromResource(
                    textColor = R.color.text_label
                )
            )
        }
    }
}
